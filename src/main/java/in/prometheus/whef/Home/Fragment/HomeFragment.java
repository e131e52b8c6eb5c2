/*
 * Home tab showing a RecyclerView list and a WebView that loads a news feed page. onCreateView
 * wires the list to Adapter over a list held in a field. It also creates an API client and a
 * progress dialog, reads the stored member id into a field, and starts the web page loading. A
 * private helper shows any object as a short toast.
 */
package in.prometheus.whef.Home.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import in.prometheus.whef.HomeAdaptor.Adapter;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

public class HomeFragment extends Fragment{
    RecyclerView recyclerView;
    WebView webView;
    APIInterface apiInterface;
    String memberId;
    DrawerLayout drawerLayout;

    /**
     * Starts empty and is handed to Adapter when the view is created; nothing in this class adds
     * items.
     */
    ArrayList<String> arrayList=new ArrayList<>();
    ActionBarDrawerToggle actionBarDrawerToggle;

    CustomProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
     View view = inflater.inflate(R.layout.fragment_home,container,false);
     recyclerView=view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        Adapter adapter=new Adapter(getActivity(),arrayList);
        recyclerView.setAdapter(adapter);
        // Creates the Retrofit-style service from the shared client, which is kept for requests
        // made through apiInterface.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        progressDialog = new CustomProgressDialog(getContext(), R.drawable.progress);
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        webView = view.findViewById(R.id.web_view);
        // Loads the fixed feed address into the WebView each time the view is created.
        webView.loadUrl("http://feed.example/Api/NewsFeed");
        return  view;


    }

    /**
     * Calls toString on the message, so a null message throws instead of showing a toast.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
