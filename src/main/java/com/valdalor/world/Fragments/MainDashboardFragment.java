/*
 * Builds the home dashboard. It binds the cards, shows the expiration date and the channel, movie
 * and series counts from the "LPTV_PREF" preferences, and sends each card to its screen. The live
 * TV, on-demand, catch-up and EPG cards share one gate: it needs a network connection and
 * non-empty live, movie and series category lists in Constants.AllData, and otherwise sends the
 * user back through SplashActivity. Logout and multi-screen choices are made in dialogs that are
 * built on each tap. On TV the live card is exposed to NewDashboardActivity through a static field
 * between onCreateView and onDestroyView.
 */
package com.valdalor.world.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.valdalor.world.Activities.AccountInfoActivity;
import com.valdalor.world.Activities.ChannelLiveActivity;
import com.valdalor.world.Activities.EpgCategoryActivity;
import com.valdalor.world.Activities.LoginActivity;
import com.valdalor.world.Activities.MovieStreamActivity;
import com.valdalor.world.Activities.MultiScreenActivity;
import com.valdalor.world.Activities.MultiScreenFiveActivity;
import com.valdalor.world.Activities.MultiScreenFourActivity;
import com.valdalor.world.Activities.MultiScreenOneActivity;
import com.valdalor.world.Activities.MultiScreenThreeActivity;
import com.valdalor.world.Activities.MultiScreenTwoActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.RecordingActivity;
import com.valdalor.world.Activities.SeriesCategoryActivity;
import com.valdalor.world.Activities.SettingActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.Activities.SplashActivity;
import com.valdalor.world.Provider.ProviderChecker;
import com.valdalor.world.R;
import com.valdalor.world.utility.CheckInternetConnection;
import com.valdalor.world.utility.Constants;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

public class MainDashboardFragment extends Fragment {

    /**
     * Package name handed to ProviderChecker.validateProvider in onViewCreated.
     */
    private String packageName = "com.valdalor.world";
    /**
     * Automation and screen settings from the SharedPrefOthers user data, under the keys
     * "automationLive", "automationEPG" and "screen". They are read in initiate and read again in
     * onResume, and each defaults to an empty string.
     */
    String CheckLiveAutomation = "";
    String CheckEPGAutomation = "";

    String screenValue = "";

    CardView settingsNew;

    CardView switchUser;
    CardView account_info;

    /**
     * Recreated on each showMultiDialogue call. The card, cancel and back-key handlers dismiss
     * whichever dialog this field holds at that moment.
     */
    Dialog MultiDialogue;
LinearLayout channelsLayout,moviesLayout,seriesLayout;
    TextView ChannelsCount;
    TextView MoviesCount;
    TextView SeriesCount;

    CardView live_tv;
    CardView on_demand;
    CardView catch_up;
    CardView iv_recording;

    LinearLayout EpgLayout;

LinearLayout MultiScreen;
    /**
     * Recreated on each showLogoutDialogue call; only its No button dismisses it.
     */
    Dialog logoutDialogue;

    LinearLayout root;
    TextView expiration_date;
    /**
     * User data from SharedPrefManager, kept so initiate can read "exp_date".
     */
    SharedPreferences prefManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only live_tv is bound here, so it exists before onViewCreated; every other view is bound
        // later in initiate.
        View view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);

        live_tv = view.findViewById(R.id.live_tv);

        // On TV the card is handed to NewDashboardActivity through a static field, which
        // onDestroyView clears again.
        if (Constants.isRunningOnTv) {
            NewDashboardActivity.live_tv = live_tv;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check keeps the static field pointing at a newer dashboard view's card if
        // that view registered after this one.
        if (NewDashboardActivity.live_tv == live_tv) {
            NewDashboardActivity.live_tv = null;
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider check runs before any view is bound or any listener is set.
        ProviderChecker myProviderChecker = new ProviderChecker();
        myProviderChecker.validateProvider(requireContext(), packageName);

        // initiate must run first, because SetListener dereferences the cards it binds and would
        // throw on null fields otherwise.
        initiate(view);
        SetListener();
    }

    private void loadCount() {
        // Counts are stored as strings. The default "0" is not empty, so a missing key still shows
        // its row: for example, no "moviesCount" gives "0 Movies". Only an explicitly stored empty
        // string leaves a row at its layout visibility.
        SharedPreferences preferences = requireActivity().getSharedPreferences("LPTV_PREF", Activity.MODE_PRIVATE);
        String channelCount= preferences.getString("channelsCount","0");
        if (!channelCount.isEmpty()){
            channelsLayout.setVisibility(View.VISIBLE);
            ChannelsCount.setText(channelCount+" Channels");
        }
        String movieCount= preferences.getString("moviesCount","0");
        if (!movieCount.isEmpty()){
            moviesLayout.setVisibility(View.VISIBLE);
            MoviesCount.setText(movieCount+" Movies");
        }
        String seriesCount= preferences.getString("seriesCount","0");
        if (!seriesCount.isEmpty()){
            seriesLayout.setVisibility(View.VISIBLE);
            SeriesCount.setText(seriesCount+" Series");
        }

    }

    private void SetListener() {

        // One checker instance is shared by the four content-card listeners below.
        CheckInternetConnection connectionCheck = new CheckInternetConnection();



        iv_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireActivity(), RecordingActivity.class));
            }
        });

        // Opens the layout chooser dialog rather than a screen directly.
        MultiScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiDialogue();
            }
        });


        account_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireActivity(), AccountInfoActivity.class));
            }
        });

        EpgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared gate for the EPG, on-demand, live TV and catch-up cards. Offline, it
                // shows a toast. Online with any of the three category lists empty, it restarts
                // loading through SplashActivity. Otherwise the card's own screen opens.
                if (connectionCheck.netCheck(requireContext())) {
                    // One empty list is enough: live and movie categories loaded but series empty
                    // still sends the user to SplashActivity.
                    if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getMovieCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
                        Intent intent = new Intent(requireActivity(), SplashActivity.class);

                        intent.putExtra("isFromLogin", true);

                        startActivity(intent);

                        // Finishing the hosting activity keeps the dashboard from staying on the
                        // back stack beneath the splash screen.
                        requireActivity().finish();
                    } else {
                        startActivity(new Intent(requireActivity(), EpgCategoryActivity.class));
                    }
                } else {
                    Toast.makeText(requireContext(), "No Internet Available!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        on_demand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the EPG card above; only the destination differs.
                if (connectionCheck.netCheck(requireContext())) {
                    if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getMovieCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
                        Intent intent = new Intent(requireActivity(), SplashActivity.class);

                        intent.putExtra("isFromLogin", true);

                        startActivity(intent);

                        requireActivity().finish();
                    } else {
                        startActivity(new Intent(requireActivity(), MovieStreamActivity.class));
                    }
                } else {
                    Toast.makeText(requireContext(), "No Internet Available!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        live_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionCheck.netCheck(requireContext())) {
                    if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getMovieCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
                        Intent intent = new Intent(requireActivity(), SplashActivity.class);

                        intent.putExtra("isFromLogin", true);

                        startActivity(intent);

                        requireActivity().finish();
                    } else {
                        startActivity(new Intent(requireActivity(), ChannelLiveActivity.class));
                    }
                } else {
                    Toast.makeText(requireContext(), "No Internet Available!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        catch_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionCheck.netCheck(requireContext())) {
                    if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getMovieCategoryGetterSetters().isEmpty() ||
                            Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
                        Intent intent = new Intent(requireActivity(), SplashActivity.class);

                        intent.putExtra("isFromLogin", true);

                        startActivity(intent);

                        requireActivity().finish();
                    } else {
                        startActivity(new Intent(requireActivity(), SeriesCategoryActivity.class));
                    }
                } else {
                    Toast.makeText(requireContext(), "No Internet Available!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        settingsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireActivity(), SettingActivity.class));
            }
        });

        switchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialogue();
            }
        });

    }

    /**
     * Picks RenderEffectBlur on API level 31 (VERSION_CODES.S) and newer, and RenderScriptBlur
     * with the activity as context below that.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(requireActivity());
        }
    }

    private void showLogoutDialogue() {
        // The dialog fills 95% of each screen dimension. For example, 1920x1080 pixels gives
        // 1824x1026, since the int cast truncates fractions.
        logoutDialogue = new Dialog(requireActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        logoutDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so back presses and outside taps don't close it; only the two buttons
        // act.
        logoutDialogue.setCancelable(false);

        Button btn_yes, btn_no;
        btn_yes = logoutDialogue.findViewById(R.id.btn_yes);
        btn_no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout first clears the SharedPrefManager login, then wipes all of "LPTV_PREF".
                // That store also holds the stored counts, the parental password and the
                // per-category lock flags used by the other fragments.
                SharedPrefManager.getLoginInstance(requireActivity()).logout();
                requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();

                startActivity(new Intent(requireActivity(), LoginActivity.class));
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so pressing back from LoginActivity can't return to the dashboard.
                requireActivity().finishAffinity();

            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();
            }
        });
    }

    private void initiate(View view) {

        // Any background other than "default" is loaded as a file path. Drawable.createFromPath
        // returns null when the file can't be decoded, which clears the root background.
        root = view.findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")){
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
channelsLayout=view.findViewById(R.id.cd_bottom);
moviesLayout=view.findViewById(R.id.cd_bottom1);
seriesLayout=view.findViewById(R.id.cd_bottom2);

ChannelsCount=view.findViewById(R.id.txtTVChannelsCount);
MoviesCount=view.findViewById(R.id.txtMoviesCount);
SeriesCount=view.findViewById(R.id.txtSeriesCount);


        // Settings come from two stores: automation and screen values from SharedPrefOthers, and
        // the expiration date from SharedPrefManager.
        CheckEPGAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationEPG", "");
        prefManager = SharedPrefManager.getLoginInstance(requireActivity()).getUserData();
        CheckLiveAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationLive", "");
        screenValue = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("screen", "");



        account_info = view.findViewById(R.id.account_info);
        EpgLayout = view.findViewById(R.id.epg);
        on_demand = view.findViewById(R.id.on_demand);
        catch_up = view.findViewById(R.id.catch_up);
        MultiScreen = view.findViewById(R.id.multiscreen);
        iv_recording = view.findViewById(R.id.iv_recording);
        expiration_date = view.findViewById(R.id.expiration_date);
        settingsNew = view.findViewById(R.id.settings_new);
        switchUser = view.findViewById(R.id.switch_user);


        // Shown as stored; an absent "exp_date" leaves the text empty.
        expiration_date.setText(prefManager.getString("exp_date", ""));

        // Runs last, after the count views above are bound.
        fetchData();
    }

    private void fetchData() {

        // Counts load only when AllData is populated; otherwise the count rows keep their layout
        // visibility.
        if (Constants.AllData!=null)
        {

            loadCount();

         }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so values changed while another activity was in front are
        // current when the user returns.
        CheckLiveAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationLive", "");

        CheckEPGAutomation = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("automationEPG", "");
        screenValue = SharedPrefOthers.getLoginInstance(requireActivity()).getUserData().getString("screen", "");

    }


    private void showMultiDialogue() {
        MultiDialogue = new Dialog(requireActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        MultiDialogue.setContentView(R.layout.screen_selector_popup);
        // 99% of each screen dimension; for example, 1280x720 gives 1267x712 after truncation.
        final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        MultiDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        MultiDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so the key listener below is what lets back close it.
        MultiDialogue.setCancelable(false);

        LinearLayout screenPopup = MultiDialogue.findViewById(R.id.screenPopup);

        MultiDialogue.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting on the release means one back press closes the dialog once. Returning
                // true consumes that event, while other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Dismiss the dialog when the back button is released
                    MultiDialogue.dismiss();
                    return true;
                }
                return false;
            }
        });


        CardView defaultCard = MultiDialogue.findViewById(R.id.deafult);
        CardView screen1 = MultiDialogue.findViewById(R.id.screen1);
        CardView screen2 = MultiDialogue.findViewById(R.id.screen2);
        CardView screen3 = MultiDialogue.findViewById(R.id.screen3);
        CardView screen4 = MultiDialogue.findViewById(R.id.screen4);
        CardView screen5 = MultiDialogue.findViewById(R.id.screen5);


        ImageView cancel = MultiDialogue.findViewById(R.id.img_cancel);

        // Initial focus on the default card gives D-pad users a starting point in the dialog.
        defaultCard.requestFocus();



        defaultCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each layout card starts its activity with the extra "key" = "Dialogue" and then
                // dismisses the dialog; the six cards differ only in the target activity.
                Intent intent = new Intent(requireActivity(), MultiScreenActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        screen1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), MultiScreenOneActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        screen2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), MultiScreenTwoActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });
        screen3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), MultiScreenThreeActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });
        screen4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), MultiScreenFourActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });
        screen5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), MultiScreenFiveActivity.class);
                intent.putExtra("key", "Dialogue");
                startActivity(intent);
                MultiDialogue.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiDialogue.dismiss();
            }
        });


        // Shown after all listeners are attached.
        MultiDialogue.show();

    }
}
