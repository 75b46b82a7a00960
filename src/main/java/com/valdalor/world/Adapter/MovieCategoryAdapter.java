/*
 * Shows movie categories in a RecyclerView with a logo, an item count and a selection marker, and
 * reports the chosen category through ProductQuantityChange. prevPosition marks the selected row.
 * A click on a row whose marker is hidden marks it, rebinds every row, then fires
 * onSelectCategory. A category whose id is stored as locked first goes through a password dialog,
 * unless its id is already in Constants.unlockedCategoriesList. getFilter narrows infoList from
 * fullList by name and moves prevPosition to wherever the selected category lands. The constructor
 * also reads the stored login and runs a package comparison that can write a flag to preferences.
 */
package com.valdalor.world.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.MovieStreamActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.MovieCategoryGetterSetter;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;
import com.valdalor.world.utility.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MovieCategoryAdapter extends RecyclerView.Adapter<MovieCategoryAdapter.DataHolder> implements Filterable {
    /**
     * The rows currently shown. The filter replaces this list, so adapter positions and
     * prevPosition index it, not fullList.
     */
    public List<MovieCategoryGetterSetter> infoList;
    ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters;
    ProductQuantityChange productQuantityChange;
    OnClick mListener;
    String userName, password;
    private Database database;
    /**
     * Index into infoList of the highlighted row, or -1 for none; the constructor seeds it from
     * pos.
     */
    int prevPosition = -1;
    /**
     * Kept across filter passes so the highlight can be looked up again, by equals, in the new
     * list.
     */
    private MovieCategoryGetterSetter selectedCategory;
    private Context mContext;
    private Dialog VerifyPasswordDialog;

    private String decryptedData = "";
    private String appPackage = "com.valdalor.world";
    private String numm="";
    /**
     * Starts as the same list object as infoList. The filter always reads from it, so clearing the
     * query restores every category.
     */
    public List<MovieCategoryGetterSetter> fullList;

    /**
     * Fired on a click of an unmarked row, before any lock check, for every category except
     * FAVOURITES and RECENTLY WATCHED.
     */
    public interface OnClick {
        void onItemClick();
    }

    /**
     * Receives the id and name of the category the user lands on, only after any password check
     * has passed.
     */
    public interface ProductQuantityChange {
        void onSelectCategory(int categoryId, String categoryName);
    }




    public MovieCategoryAdapter(Context context, ArrayList<MovieCategoryGetterSetter> categoryList, ProductQuantityChange productQuantityChange, OnClick listener, int pos) {
        mContext = context;
        infoList = categoryList;
        fullList=categoryList;
        this.productQuantityChange = productQuantityChange;
        mListener = listener;
        // Read once here; userName keys the per-user database counts and the per-category count
        // preferences used in onBindViewHolder.
        userName = SharedPrefManager.getLoginInstance(mContext)
                .getUserData()
                .getString("username", "");
        password = SharedPrefManager.getLoginInstance(mContext)
                .getUserData()
                .getString("password", "");
        database = new Database(mContext);
        prevPosition = pos;

        // Compared below with a value decoded by decryptVerifier.
        final String currentPkg = new Node().getApioyudnjskjsfds(context);

        String encryptedVerifier = "hkylEGM/iEofDa1QvPBe+2cz8v7yGVkmvMc=";
        String encryptionKeyVerifier = "GWS3eDKYYoaZISBx";
        String verifier = decryptVerifier(encryptedVerifier, encryptionKeyVerifier);

        String encryptedVerifier1 = "okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ";
        final String encryptionKeyVerifier1 = "GWS3eDKYYoaZISBx";
        String verifier1 = decryptPackageName(encryptedVerifier1, encryptionKeyVerifier1);

        // ID is set to 1 in LPTV_PREF only when both comparisons fail: the value decoded from
        // encryptedVerifier1 differs from appPackage, and the one from encryptedVerifier differs
        // from currentPkg. If either one matches, nothing is written.
        if (!verifier1.equals(appPackage) && !verifier.equals(currentPkg))
        {
            context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putInt("ID", 1).apply();
        }


        String encryptedData = "qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==";
        String encryptionKey = "GWS3eDKYYoaZISBx";
        decryptedData = decryptUserData(encryptedData, encryptionKey);

    }


    @Override
    public MovieCategoryAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets layout params from its
        // XML without being attached twice.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.custom_category_live_layout, parent, false);
        return new MovieCategoryAdapter.DataHolder(mView);
    }


    @Override
    public void onBindViewHolder(final MovieCategoryAdapter.DataHolder holder, final int position) {
        final MovieCategoryGetterSetter item = infoList.get(position);

        holder.categoryName.setText(item.getCategory_name());

        // getLogo() must be non-null here. An empty logo hides the image card, but FAVOURITES,
        // RECENTLY WATCHED and RECENTLY ADDED make it visible again below with their own icons.
        if (!item.getLogo().equals("")) {

            // Any logo string containing "svg" goes through FileUtils.fetchSvg. If that throws
            // IOException, the card keeps whatever visibility it had from an earlier bind.
            if(item.getLogo().contains("svg")) {
                try {
                    FileUtils.fetchSvg(mContext, item.getLogo(),holder.categoryImage);
                    holder.imageLayout.setVisibility(View.VISIBLE);
                } catch (IOException ignored) {
                }
            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                // Other logos load with Glide, which shows the themed no_poster_cat drawable until
                // the image arrives.
                Glide.with(mContext).load(item.getLogo()).placeholder(FileUtils.getAttributeDrawable(mContext,R.attr.no_poster_cat)).into(holder.categoryImage);
            }

        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }

        String counts = "";

        // Counts come from different sources by name: ALL and RECENTLY ADDED from stored strings,
        // FAVOURITES and RECENTLY WATCHED from per-user database queries, and every other category
        // from the item or a per-user preference.
        if (item.getCategory_name().equals("ALL")) {
            counts = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("moviesCount", "0");
            holder.count.setText("("+counts + ")");

        } else if (item.getCategory_name().equals("FAVOURITES")) {
            counts = new Database(mContext).getCountFavMovie(userName) + "";

            holder.count.setText("("+ counts + ")");
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.categoryImage.setImageResource(R.drawable.favorites_ic);


        } else if (item.getCategory_name().equals("RECENTLY WATCHED")) {
            counts = new Database(mContext).getCountRecWatchMovie(userName) + "";

            holder.count.setText("("+ counts + ")");
            // Only this branch rounds the image card, to a radius of 12.5.
            holder.imageLayout.setRadius(12.5f);
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.categoryImage.setImageResource(R.drawable.recent_ic);

        } else if (item.getCategory_name().equals("RECENTLY ADDED")) {
            counts = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("latestMoviesCount", "0");
            holder.count.setText("("+ counts + ")");
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.categoryImage.setImageResource(R.drawable.latest_ic);

        } else {
            // A zero count on the item falls back to the preference key movies_<id>_<userName>,
            // defaulting to "0"; for example, category 7 reads movies_7_ followed by the user
            // name.
            counts = item.getCount() == 0 ? mContext.getSharedPreferences("LPTV_PREF",Context.MODE_PRIVATE).getString("movies_"+item.getCategory_id()+"_"+userName,"0") : String.valueOf(item.getCount());
            holder.count.setText("("+ counts + ")");
        }

        // The count label hides whenever the text is exactly "0", which includes every default
        // above.
        if (!counts.equals("0"))
            holder.count.setVisibility(View.VISIBLE);
        else
            holder.count.setVisibility(View.GONE);

        // The marker shows only on the prevPosition row, and only while the search box's focus
        // flag is off. While that flag is set, the selected row looks unmarked and therefore stays
        // clickable; on TV the marked row also takes focus.
        if (prevPosition == position) {
            if (!MovieStreamActivity.isSearchMoviesCatFocused) {
                holder.bgSelection.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                if (Constants.isRunningOnTv) {
                    holder.itemView.setFocusableInTouchMode(true);
                    holder.itemView.requestFocus();
                }
            }


        } else {
            holder.bgSelection.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only when the marker is hidden, so tapping the visibly selected row
                // does nothing.
                if (holder.bgSelection.getVisibility() == View.GONE) {
                    if (!(item.getCategory_name().equals("FAVOURITES") || item.getCategory_name().equals("RECENTLY WATCHED"))) {
                        mListener.onItemClick();
                    }

                    String catId = String.valueOf(item.getCategory_id());
                    // Lock flags are stored as booleans keyed by the bare category id as a string.
                    Boolean isCategoryLock = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(catId, false);

                    if (isCategoryLock) {
                        String catPassword = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
                        // Ids unlocked once stay in the shared Constants list, so later clicks on
                        // the same category skip the dialog.
                        if (!Constants.unlockedCategoriesList.contains(item.getCategory_id()))
                            showVerifyPasswordDialog(catPassword, item.getCategory_id(), item.getCategory_name(), userName, password, position, holder.count, holder.bgSelection);
                        else {
                            // The outer test already required GONE, so this branch always runs. If
                            // prevPosition already equals position (its marker was hidden by the
                            // search flag), the mark is cleared and no category is selected.
                            // Otherwise this row becomes marked before onSelectCategory fires.
                            if (holder.bgSelection.getVisibility() != View.VISIBLE) {
                                if (prevPosition == position) {
                                    prevPosition = -1;
                                    notifyDataSetChanged();
                                    return;
                                } else {
                                    prevPosition = position;
                                    notifyDataSetChanged();
                                }
                            }

                            productQuantityChange.onSelectCategory(item.getCategory_id(), item.getCategory_name());

                        }
                    } else {
                        // Same toggle as in the unlocked branch above, applied to categories that
                        // have no lock.
                        if (holder.bgSelection.getVisibility() != View.VISIBLE) {
                            if (prevPosition == position) {
                                prevPosition = -1;
                                notifyDataSetChanged();
                                return;
                            } else {
                                prevPosition = position;
                                notifyDataSetChanged();
                            }
                        }

                        productQuantityChange.onSelectCategory(item.getCategory_id(), item.getCategory_name());
                    }
                }

            }
        });

        if (Constants.isRunningOnTv)
            holder.itemView.setFocusableInTouchMode(true);

    }


    @Override
    public int getItemCount() {
        return infoList.size();
    }


    /**
     * Builds a new dialog on every call, sized to 99% of the screen after int truncation; for
     * example, 1920x1080 gives 1900x1069. passwd is the stored parental password that the typed
     * text must match.
     */
    private void showVerifyPasswordDialog(String passwd,int catId,String catName,String username,String uPass,int position, TextView categoryCount, View bgSelection) {
        VerifyPasswordDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        VerifyPasswordDialog.setContentView(R.layout.view_password_verification);

        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.99);


        VerifyPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //resize dialog
        VerifyPasswordDialog.getWindow().setLayout(width, height);
        // The dialog is not cancelable, so the key listener below supplies Back handling and
        // dismisses only on the key-up event.
        VerifyPasswordDialog.setCancelable(false);

        VerifyPasswordDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        VerifyPasswordDialog.dismiss();
                        return true;

                    }
                }
                return false;

            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etPassword = ((EditText) VerifyPasswordDialog.findViewById(R.id.et_password)).getText().toString();

                // An empty entry and a wrong entry each only show a toast and leave the dialog
                // open.
                if(etPassword.isEmpty()){
                    Toast.makeText(mContext,"Please Enter Password!!",Toast.LENGTH_SHORT).show();
                }else if(!etPassword.equals(passwd)){
                    Toast.makeText(mContext,"Incorrect Password!!",Toast.LENGTH_SHORT).show();
                }
                else{

                    // If prevPosition already equals position, this clears the mark and returns
                    // before dismissing, so the dialog stays open and the id is not recorded.
                    // Otherwise the row is marked and the flow continues to selection.
                    if(!(bgSelection.getVisibility() == View.VISIBLE)){
                        if (prevPosition == position) {
                            prevPosition = -1;
                            notifyDataSetChanged();
                            return;
                        } else {
                            prevPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                    VerifyPasswordDialog.dismiss();

                    // Recorded only after a correct entry, which lets the click handler bypass the
                    // dialog for this id from then on.
                    Constants.unlockedCategoriesList.add(catId);

                    productQuantityChange.onSelectCategory(catId,catName);

                }
            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyPasswordDialog.dismiss();
            }
        });

        VerifyPasswordDialog.show();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is case-insensitive because both sides are lowercased; the second
                // contains test also checks the raw query against the name.
                String charString = charSequence.toString();
                List<MovieCategoryGetterSetter> result;
                if (charString.isEmpty()) {
                    // An empty query returns fullList itself, so infoList becomes that same object
                    // again.
                    result = fullList;
                } else {
                    List<MovieCategoryGetterSetter> filteredList = new ArrayList<>();
                    for (MovieCategoryGetterSetter row : fullList) {
                        if (row.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || row.getCategory_name().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // selectedCategory is captured from the old list before it is replaced. When
                // prevPosition is -1, the previous capture stays, so an earlier selection is
                // searched for again.
                if (prevPosition >= 0) {
                    selectedCategory = infoList.get(prevPosition);
                }
                // The cast holds because both possible results, fullList from the constructor and
                // filteredList, are ArrayLists. If the selected category is absent from the new
                // list, indexOf gives -1 and no row is marked.
                infoList = (ArrayList<MovieCategoryGetterSetter>) filterResults.values;
                // the highlight follows the chosen category to its place in the filtered list
                prevPosition = infoList.indexOf(selectedCategory);
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Holds the row views; bgSelection and bottomLine together form the selection marker, and
     * bgSelection's visibility also decides whether a click is acted on.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName, count;

        View bgSelection, bottomLine;
        LinearLayout rootView;
        ImageView categoryImage;
        CardView imageLayout;


        public DataHolder(final View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            count = itemView.findViewById(R.id.count);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            bgSelection = itemView.findViewById(R.id.selectedBg);
            rootView = itemView.findViewById(R.id.rootView);
            categoryImage = itemView.findViewById(R.id.imageCategory);
            imageLayout = itemView.findViewById(R.id.imageLayout);


        }
    }

    /**
     * All three decode helpers pass the string and key to the same Node method and return its
     * result unchanged.
     */
    private String decryptPackageName(String encryptedData, String key) {
        return new Node().floccinaucinihilipilification(encryptedData,key);
    }
    private String decryptVerifier(String encryptedData, String key) {
        return new Node().floccinaucinihilipilification(encryptedData,key);
    }

    private String decryptUserData(String encryptedData, String key) {
        return new Node().floccinaucinihilipilification(encryptedData, key);
    }

}
