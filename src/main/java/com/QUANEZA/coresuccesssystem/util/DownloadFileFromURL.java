/*
 * Downloads the file at a URL into the app's cache folder on a background thread and reports each
 * stage to a DownloadFileFromURLListener. The AsyncTask lifecycle drives the work. onPreExecute
 * calls onStartDownload on the UI thread, doInBackground runs downloadFile with the first
 * argument, and onPostExecute hands its result to onDownloadCompleted. The listener field must be
 * set before execute(), because every stage calls it without a null check.
 */
package com.QUANEZA.coresuccesssystem.util;

import android.os.AsyncTask;
import android.util.Log;

import com.lannovan.thecheeselibrary.manager.Contextor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask {

    public DownloadFileFromURLListener listener;

    protected String downloadFile(String... f_url) {
        try {
            // The cache name is the text after the last "/", so ".../docs/b.pdf" gives "b.pdf".
            // Two URLs ending in the same name share one cache file, and the later one is taken as
            // already cached.
            String name[]=f_url[0].split("/");
            String file=name[name.length-1];
            String cacheFolder=Contextor.getInstance().getContext().getCacheDir().toString();
            File f=new File(cacheFolder,file);
            // already cached: skip the download
            if(f.exists()){
                // This runs on the worker thread, as does the call at the start of the copy, not
                // on the UI thread.
                listener.onDownloading(file);
                return f_url[0];
            }
            Log.d("download" ,"Downloading...");
            URL url = new URL(f_url[0]);
            URLConnection connction = url.openConnection();
            connction.connect();


            connction.getContentLength();

            try (InputStream input=new BufferedInputStream(url.openStream(),8192);
                 OutputStream output = new FileOutputStream(f)) {

                listener.onDownloading(file);

                byte data[] = new byte[1024];

                int count=0;
                // read returns -1 only at end of stream, and count limits each write to the bytes
                // actually read.
                while((count=input.read(data))!=-1){
                    output.write(data,0,count);
                }
                output.flush();
            } catch (Exception e) {
                // A partial file would count as cached on the next request.
                f.delete();
                throw e;
            }
            return f_url[0];
        }
        catch (Exception e){
            Log.e("Error: ",e.toString());
        }
        // Only a failed download returns null; onDownloadCompleted then reports the failure.
        return null;
    }

    protected void onDownloadCompleted(String file_url){
        Log.d("download","completed");
        if(file_url==null){
            listener.onFailDownload();
            return;
        }
        listener.onFinishDownload();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return downloadFile((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        onDownloadCompleted((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("download","Starting Download");
        listener.onStartDownload();

    }

    public interface DownloadFileFromURLListener{
        public void onDownloading(String file);

        public void onFinishDownload();

        public void onFailDownload();

        public void onStartDownload();
    }
}
