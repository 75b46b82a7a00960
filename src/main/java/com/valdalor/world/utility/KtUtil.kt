/*
 * Companion helpers over in-memory catalog lists of live, movie and series items. The count
 * setters group streams by category_id and store one count per category in SharedPreferences,
 * keyed by prefix, category id and username. Lookups scan linearly and take the first match. A
 * missing name falls back to the id as text, and a missing id gives -1. The fave setters change
 * the matching item in place, and the remaining helpers filter streams by category, EPG entries by
 * channel and movies by name.
 */
package com.valdalor.world.utility

import android.content.SharedPreferences
import com.valdalor.world.GetterSetter.LiveCategoryGetterSetter
import com.valdalor.world.GetterSetter.LiveEpg
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter
import com.valdalor.world.GetterSetter.MovieCategoryGetterSetter
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter
import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter

class KtUtil {
    companion object{

    fun setLiveCategoriesCount(sp: SharedPreferences.Editor,username:String,liveCategories: List<LiveCategoryGetterSetter>, liveStreams: List<LiveStreamGetterSetter>) {
        // Counting once into a map keeps each category lookup constant time, and categories with
        // no streams get 0. Example: streams in categories 3, 3 and 5 with categories 3, 5 and 7
        // store "2", "1" and "0" under "tv_3_<username>" and so on. The caller's editor is applied
        // after every entry.
        val counts = liveStreams.groupBy { it.category_id }.mapValues { it.value.size }
        liveCategories.map { it to (counts[it.category_id] ?: 0) }
            .forEach { (category, count) -> sp.putString("tv_" + category.category_id+"_${username}", count.toString()).apply() }
    }

    fun setMovieCategoriesCount(sp: SharedPreferences.Editor,username: String, movieCategories: List<MovieCategoryGetterSetter>, movieStreams: List<MovieStreamsGetterSetter>) {
        // Same scheme as the live counts, with the "movies_" key prefix.
        val counts = movieStreams.groupBy { it.category_id }.mapValues { it.value.size }
        movieCategories.map { it to (counts[it.category_id] ?: 0) }
            .forEach { (category, count) -> sp.putString("movies_" + category.category_id+"_${username}", count.toString()).apply() }

    }

    fun setSeriesCategoriesCount(sp: SharedPreferences.Editor,username: String, seriesCategories: List<SeriesCategoryGetterSetter>, seriesStreams: List<SeriesStreamsGetterSetter>) {
        // Same scheme again, with the "series_" key prefix.
        val counts = seriesStreams.groupBy { it.category_id }.mapValues { it.value.size }
        seriesCategories.map { it to (counts[it.category_id] ?: 0) }
            .forEach { (category, count) -> sp.putString("series_" + category.category_id+"_${username}", count.toString()).apply() }
    }


    /**
     * When no category has catId, the id itself is returned as the display name.
     */
    fun getMovieCatName(catId: Int,movieCats:List<MovieCategoryGetterSetter>) =
        movieCats.firstOrNull { it.category_id == catId}?.let { it.category_name.toString() } ?: catId.toString()

    fun getSeriesCatName(catId: Int,seriesCats:List<SeriesCategoryGetterSetter>) =
        seriesCats.firstOrNull { it.category_id == catId}?.let { it.category_name.toString() } ?: catId.toString()

    /**
     * Falls back to the stream id as text when no movie matches.
     */
    fun getMovieName(streamId: Int,movieStreams:List<MovieStreamsGetterSetter>) =
        movieStreams.firstOrNull { it.stream_id == streamId}?.let { it.name.toString() } ?: streamId.toString()




    /**
     * The name must match exactly; -1 means no category was found.
     */
    fun getSeriesCatId(catName: String,seriesCats:List<SeriesCategoryGetterSetter>) : Int =
        seriesCats.filter { it.category_name==catName}.firstOrNull()?.category_id ?:-1

    /**
     * Matches on name and returns series_id, not a stream id; -1 if none.
     */
    fun getSeriesId(serieName: String,seriesStreams:List<SeriesStreamsGetterSetter>): Int =
            seriesStreams.filter { it.name==serieName }.firstOrNull()?.series_id ?: -1

    /**
     * Only the first item whose series_id matches is changed, in the list the caller passed; a
     * missing id does nothing.
     */
    fun setSeriesFav(streamId:Int, isFav:Boolean, streams:List<SeriesStreamsGetterSetter>) {
        val st = streams.firstOrNull { it.series_id == streamId}
        st?.fave  = isFav
    }
    fun setLatestSeriesFav(streamId:Int, isFav:Boolean, streams:List<SeriesStreamsGetterSetter>) {
        val st = streams.firstOrNull { it.series_id == streamId}
        st?.fave  = isFav
    }

    /**
     * Matches on stream_id and flips only the first match; no match leaves the list unchanged.
     */
    fun setLatestMoviesFav(streamId:Int, isFav:Boolean, streams:List<MovieStreamsGetterSetter>) {
        val st = streams.firstOrNull { it.stream_id == streamId}
        st?.fave  = isFav
    }
    fun setMoviesFav(streamId:Int, isFav:Boolean, streams:List<MovieStreamsGetterSetter>) {
        val st = streams.firstOrNull { it.stream_id == streamId}
        st?.fave  = isFav
    }

    fun setChannelsFav(streamId:Int, isFav:Boolean, streams:List<LiveStreamGetterSetter>) {
        val st = streams.firstOrNull { it.stream_id == streamId}
        st?.fave  = isFav
    }
    /**
     * Returns a new list and leaves the source unchanged; an unknown category gives an empty list.
     */
    fun getLiveStreams(catId:Int,liveStreams:List<LiveStreamGetterSetter>) = liveStreams.filter { it.category_id == catId }

    fun getLiveEpg(channelId: String,liveEpg:List<LiveEpg>) = liveEpg.filter { it.channelId==channelId }

    /**
     * Name matching is case-sensitive substring search. A movie is dropped when sp holds true
     * under its category id as the key.
     */
    fun getFilteredMovieStreams(query:String,sp:SharedPreferences,movieStreams:List<MovieStreamsGetterSetter>) = movieStreams.filter { it.name.contains(query) && !sp.getBoolean(it.category_id.toString(), false) }
    /**
     * Returns the category object or null, unlike getMovieCatName, which falls back to the id.
     */
    fun getMovieCategoryName(catId: Int, categories:List<MovieCategoryGetterSetter>) = categories.firstOrNull { it.category_id == catId }


    }
}
