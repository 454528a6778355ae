/*
 * Background sync job that, while the device is online, downloads the book library and the
 * image-gallery categories with their images, and writes them into the server-side database.
 * onStartJob enqueues two requests, and each gallery category response enqueues one more request
 * per category. The book response is stored on a background AsyncTask. A shared pending counter
 * goes up once per enqueued request and down once per finished one, whether it was answered or
 * failed, and jobFinished is called when the counter returns to zero.
 */
package com.telnero.Rohani_Ilaj_Istikhara.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppCategory;
import com.telnero.Rohani_Ilaj_Istikhara.models.Book;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookletsResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryCategoryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.ImageGalleryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Job that, when online, fetches the book library and the gallery categories and images, and
 * stores them through ServerDBManager. All requests go through the AppController queue and finish
 * after onStartJob returns; the job reports its end when the last of them is done.
 */
public class WebServices extends JobService {

    private final String TAG = WebServices.class.getName();

    private ServerDBManager server_db;
    private ClientDBManager client_db;


    private Gson gson;

    /**
     * Kept so that requestDone can hand the same parameters back to jobFinished.
     */
    private JobParameters params;
    // Requests enqueued whose work has not ended yet.
    private int pending;

    /**
     * Database managers and Gson are set up again on every start. Returning true tells the
     * scheduler that requests are still running; requestDone calls jobFinished when the last one
     * ends. Offline nothing is enqueued and false is returned.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        params = jobParameters;
        server_db = ServerDBManager.getInstance(this);
        client_db = ClientDBManager.getInstance(this);
        gson = new Gson();
        try {
            if (Common.isOnline(this)) {

                requestForBookLibrary();
                fatchGalleryCategory();

            }
        } catch (Exception e) {
            // If an exception is thrown after one request was already enqueued, pending still
            // counts that request, so the return below keeps the job alive until it ends.
            Log.e(TAG, e.getMessage());
        }
        return pending > 0;
    }

    /**
     * Called once for each enqueued request when its work ends, answered or failed.
     */
    private void requestDone() {
        // Pre-decrement: with pending at 1, the last call makes it 0 and finishes the job, and
        // false asks the scheduler not to reschedule it.
        if (--pending == 0) {
            jobFinished(params, false);
        }
    }

    private void requestForBookLibrary() {

        // The query string carries app_id and the book sync date read from the database as
        // sync_datatime.
        String url = "https://www.media-library.example/wsbookslibrary/allbooks?app_id=8&sync_datatime="
                + server_db.getSyncDateAllBooks();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, "Project MasterResponse: " + response.toString());
                // The request is not counted as done here. Parsing and inserting run in
                // BookInDatabase, whose onPostExecute calls requestDone, so the job stays alive
                // until the books are stored.
                new BookInDatabase().execute(response.toString());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "Project Error: " + error.getMessage());
                // A failed library request still counts as done; otherwise pending would never
                // reach zero.
                requestDone();
            }
        });

        requestJsonParams(jsonObjectRequest);


    }


    private void fatchGalleryCategory() {

        JsonObjectRequest imageCategoryRequest = new JsonObjectRequest("https://www.media-library.example/wsimagegallery/app/3/categories", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    GalleryCategoryResponse galleryCategoryResponse = gson.fromJson(response.toString(), GalleryCategoryResponse.class);

                    // A response is used only when its status is not 404, its message equals
                    // "SUCESS" exactly and it holds at least one category; anything else stores
                    // nothing, and a null message throws, which the catch below logs.
                    if (galleryCategoryResponse.getStatus() != 404 && galleryCategoryResponse.getMessage().equals("SUCESS")
                            && galleryCategoryResponse.getAppCategories() != null &&
                            galleryCategoryResponse.getAppCategories().size() > 0) {

                        List<AppCategory> list = galleryCategoryResponse.getAppCategories();

                        for (AppCategory catrgory : list) {

                            server_db.addGalleryCategory(catrgory);

                            // Each image request is enqueued, raising pending, before requestDone
                            // runs for this category response. Example: pending is 2 and three
                            // categories arrive, so pending goes to 5; this response's requestDone
                            // then brings it to 4, and the job cannot finish while image requests
                            // are still queued.
                            fatchGalleryImages(catrgory.getId());
                        }

                    }

                } catch (Exception e) {
                    Log.e("Webservices", e.getMessage());
                }
                // Reached after a success and after a caught exception alike, so every category
                // response is counted once.
                requestDone();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestDone();

            }
        });


        requestJsonParams(imageCategoryRequest);


    }


    private void fatchGalleryImages(final int cat_id) {


        // Each request asks for one category id, with the stored image sync date as sync_datatime.
        String url = "https://www.media-library.example/wsimagegallery/category/" + cat_id
                + "/images_pg?sync_datatime=" + server_db.getSyncDateImages();
        JsonObjectRequest imagesRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    ImageGalleryResponse galleryResponse = gson.fromJson(response.toString(), ImageGalleryResponse.class);


                    // Uses the same acceptance rule as the category response, and each image is
                    // stored under the cat_id captured by this request.
                    if (galleryResponse.getStatus() != 404 && galleryResponse.getMessage().equals("SUCESS") &&
                            galleryResponse.getCategoryImages() != null && galleryResponse.getCategoryImages().size() > 0) {

                        List<CategoryImage> list = galleryResponse.getCategoryImages();

                        for (CategoryImage image : list) {

                            server_db.addGalleryImage(cat_id, image);

                        }
                        Log.e("WAZAIF","list size "+ list.size());



                    }

                } catch (Exception e) {
                    Log.d("IMG_EXCEPTION", e.getMessage());
                }
                // Counted for both stored and rejected responses, which keeps pending balanced.
                requestDone();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestDone();

            }
        });


        requestJsonParams(imagesRequest);


    }




    private void fatchUpdatesPost() {
        String url = "https://www.media-library.example/wsimagegallery/category/655/images";
        JsonObjectRequest imagesRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    ImageGalleryResponse galleryResponse = gson.fromJson(response.toString(), ImageGalleryResponse.class);


                    if (galleryResponse.getStatus() != 404 && galleryResponse.getMessage().equals("SUCESS") &&
                            galleryResponse.getCategoryImages() != null && galleryResponse.getCategoryImages().size() > 0) {

                        List<CategoryImage> list = galleryResponse.getCategoryImages();

                        for (CategoryImage image : list) {

                           long row= client_db.addPostImages(image.getId(),image.getTitle(),image.getImageUrl());

                            Log.d("POST","ROW "+row);

                        }
                        Log.d("POST","list size "+ list.size());


                    }

                } catch (Exception e) {

                }
                requestDone();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestDone();

            }
        });


        requestJsonParams(imagesRequest);


    }


    /**
     * Every request gets one attempt with a 50000 ms, or 50 second, timeout: retry() hands the
     * error on to the error listener. Then it is enqueued.
     */
    private void requestJsonParams(JsonObjectRequest jsonObjectRequest) {



        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Incremented before enqueueing, so a response delivered later always finds its own
        // request already counted.
        pending++;
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the scheduler not to reschedule when the job is stopped early;
        // in-flight requests are not cancelled here.
        return false;
    }


    /**
     * Parses the book response off the main thread and writes each book and each of its
     * categories, then reports completion in onPostExecute.
     */
    private class BookInDatabase extends AsyncTask<String, Void, Void> {


        @Override
        protected Void doInBackground(String... strings) {


            try {

                // strings[0] is the raw JSON text passed to execute by requestForBookLibrary.
                BookletsResponse bookResponse = gson.fromJson(strings[0], BookletsResponse.class);

                List<Book> books = bookResponse.getBooks();
                if (books != null) {
                    for (int i = 0; i < books.size(); i++) {
                        server_db.bookRespons(books.get(i));

                        // Each category row is written with the owning book's id, so a book with
                        // three categories gives one book insert and three category inserts.
                        for (int j = 0; j < books.get(i).getCatagories().size(); j++) {

                            server_db.bookCategoryRespons(books.get(i).getCatagories().get(j), books.get(i).getId());

                        }

                    }
                }

                return null;
            } catch (Exception e) {
                // Any parse or insert error skips the remaining books, and onPostExecute still
                // runs because the exception is caught here.
                e.printStackTrace();
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Log.d(TAG, "complete response");
            // The database is closed and the request is counted as done whether or not parsing
            // succeeded.
            server_db.closeDB();
            requestDone();
        }
    }


}
