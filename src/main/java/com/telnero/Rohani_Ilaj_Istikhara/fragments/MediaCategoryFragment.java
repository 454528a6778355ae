/*
 * Loads media categories from a remote JSON service with Volley, parses them with Gson and shows
 * them as a vertical list. The list given to the adapter is filled in place when the response
 * arrives, and then the adapter is notified. Tapping a category opens MediaFragment with that
 * category's id as parent_id and records the id on the main activity, which is reset to 0 when
 * this screen is created. The fetched list is also stored in the shared CategoryResponse instance.
 * A progress dialog covers the request, and each response path closes it.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.MediaCategoryAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaCategoryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.services.AppController;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaCategoryFragment extends Fragment {

    private RecyclerView recyclerMediaCategory;

    /**
     * Created empty before the adapter and only appended to, so the adapter keeps working on the
     * same list object.
     */
    private List<CategoryResponse> categoryResponses;
    private ProgressDialog pDialog;
    private MediaCategoryAdapter adapter;
    private Gson gson;
    private CategoryResponse responseCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_category_media,container,false);
        // Created before any request is made, so showDialog and hideDialog can always use it.
        pDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        // progress dialog is not cancelable
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait ...");
        gson= new Gson();
        ((MainActivity)getActivity()).setId(0);
        categoryResponses = new ArrayList<>();
        recyclerMediaCategory = view.findViewById(R.id.rcy_media_category);
        recyclerMediaCategory.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        adapter = new MediaCategoryAdapter(getActivity(), categoryResponses, new onClickListner() {
            @Override
            public void onItemClick(int position) {
                // Holds the most recently tapped category; the id sent to MediaFragment and the
                // main activity both come from it.
                responseCategory = categoryResponses.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("parent_id",responseCategory.getId());
                MediaFragment mediaFragment = new MediaFragment();
                mediaFragment.setArguments(bundle);
                loadFragment(mediaFragment,"MEDIA_FRAGMENT");
                ((MainActivity)getActivity()).setId(responseCategory.getId());
            }
        });
        recyclerMediaCategory.setAdapter(adapter);
        if (Common.isOnline(getActivity())){
            fatchMediaCategoryResponse();
            // The no-data text is hidden as soon as a fetch starts, and it stays hidden even if
            // the fetch fails or returns no categories.
            view.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            showToast(getActivity().getResources().getString(R.string.no_internet));
            // Offline, HomeFragment replaces this screen without the MEDIA_FRAGMENT tag, so Back
            // goes Home instead of reloading this screen, which would only replace it again.
            loadFragment(new HomeFragment(),null);
        }
        return view;
    }

    private void loadFragment(Fragment fragment,String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment,tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    private void fatchMediaCategoryResponse() {
        showDialog();
        JsonObjectRequest request = new JsonObjectRequest("https://www.maker.example/medialibraryservice/category/app/16", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    MediaCategoryResponse response = gson.fromJson(jsonObject.toString(),MediaCategoryResponse.class);
                    // The list is used only when the status is 200, the message equals "SUCESS"
                    // and the category list is present. For example, status 200 with any other
                    // message only closes the dialog and leaves the screen empty.
                    if (response.getStatus() == 200) {
                        if (response.getMessage().equals("SUCESS")) {
                            if (response.getCategoryResponses() != null) {
                                List<CategoryResponse> mediaResponses = response.getCategoryResponses();
                                // An empty result is not appended, but the shared instance below
                                // is still set to the current list.
                                if (mediaResponses.size() > 0) {
                                    categoryResponses.addAll(mediaResponses);
                                    adapter.notifyDataSetChanged();
                                }
                              CategoryResponse.getINSTANCE().setCompeletemodel(categoryResponses);
                            }
                            hideDialog();
                        } else {
                            hideDialog();
                        }
                    } else {
                        hideDialog();
                    }
                } catch (Exception e) {
                    // A parse failure, or a null message, only closes the dialog, with no message
                    // to the user.
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error's string form to the user before closing the dialog.
                showToast(error.toString());
                hideDialog();
            }
        });

        // Volley waits 50000 ms per attempt. retry() throws, so a failed attempt is not sent
        // again and the error reaches the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });

        // Added to the shared application request queue; Volley delivers the listener callbacks on
        // the main thread, which is why they can touch the adapter and dialog directly.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Stores the current list in the shared instance, the same step the success path takes.
     */
    public void populateList(){
        CategoryResponse.getINSTANCE().setCompeletemodel(categoryResponses);
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void showDialog() {
        // Both guards prevent showing the dialog twice or dismissing one that is not showing.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog when the fragment is destroyed so it is not left on a finished window;
        // a response arriving later still reaches hideDialog, and the guard there makes that call
        // harmless.
        hideDialog();
    }
}
