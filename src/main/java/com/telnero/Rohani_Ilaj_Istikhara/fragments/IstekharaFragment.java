/*
 * Offers two istikhara choices. Each opens a web page fragment in the main frame container and,
 * when the host activity implements the header callback, passes it a matching title. Both buttons
 * go through gotoWebView, which packs the URL and an empty type into the arguments bundle under
 * the same keys HomeFragment uses.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.OnHeaderName;

public class IstekharaFragment extends Fragment{

    /**
     * Stays null when the host does not implement the callback, which is why both click handlers
     * check it before use.
     */
    private OnHeaderName headerName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_istekhara,container,false);

        if(getActivity() instanceof OnHeaderName){
            headerName = (OnHeaderName) getActivity();
        }

        View generalIstikhara= view.findViewById(R.id.generalIstikhara);
        generalIstikhara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation is committed before the title callback, and the title is only
                // sent when a callback exists.
                gotoWebView("https://www.maker.example/rohaniilaj/istikhara?app");
                if(headerName != null){
                    headerName.onHeaderTitle("For General Istikhara");
                }
            }
        });

        View marriageIstikhara = view.findViewById(R.id.marriageIstikhara);
        marriageIstikhara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebView("https://www.maker.example/rohaniilaj/marriageistikhara?app");
                if(headerName != null){
                    headerName.onHeaderTitle("For Marriage Istikhara");
                }
            }
        });
        return view;
    }
    private void gotoWebView(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url_page",url);
        Fragment fragment = new WebLinkFragment();
        // The empty type marks a plain page load, the same way HomeFragment marks its plain links.
        bundle.putString("type","");
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // A separate tag distinguishes this route from the web fragments HomeFragment opens; the
        // back stack entry lets Back return to the two choices.
        transaction.replace(R.id.frame_container, fragment,"WEB_ISTEKHARA_FRAGMENT");
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
