package com.valdalor.world.utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valdalor.world.Activities.SharedPrefOthers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import needle.Needle;
import needle.UiRelatedTask;

/**
 * Records a live channel: its stream is copied from the server into "<channel name>.mp4" in the
 * recording folder (SharedPrefOthers "path") on a background thread. The recording ends when the
 * server ends the stream. The user is told where it goes and how it ended.
 */
public class StreamRecorder {

    public static void record(Context context, String videoUrl, String name) {
        // Slashes in the channel name become underscores, so the name stays a single file inside
        // the recording folder.
        File file = new File(SharedPrefOthers.getLoginInstance(context).getUserData().getString("path", ""), name.replace("/", "_") + ".mp4");
        Toast.makeText(context, "Recording to " + file.getPath(), Toast.LENGTH_LONG).show();
        // The copy blocks until the server closes the stream, so it runs on a background thread;
        // the result toast runs back on the UI thread.
        Needle.onBackgroundThread().withTaskType("recording").execute(new UiRelatedTask<Boolean>() {
            @Override
            protected Boolean doWork() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(videoUrl).openConnection();
                    // Any status but 200, partial content included, ends as a failure before any
                    // file is created.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        return false;
                    }
                    // Creates the recording folder if needed; an existing file of the same name is
                    // overwritten.
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies until end of stream, which for a live channel comes only when the
                        // server closes it.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    return true;
                } catch (IOException e) {
                    Log.d("call", "Recording: " + e);
                    return false;
                }
            }

            @Override
            protected void thenDoUiRelatedWork(Boolean saved) {
                Toast.makeText(context, (saved ? "Recording saved to " : "Recording failed: ") + file.getPath(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
