/*
 * Shows the images of one album in a two-column grid. The album ID comes from the "albumId"
 * argument and the member ID from shared preferences, and both are sent to the album-data API. On
 * code "1" the returned images fill a GridViewAdapter, and a tap opens SlideShowDialogueFragment
 * with the full image list, the album ID and the tapped position. The back button replaces this
 * screen with the album list.
 */
package in.prometheus.whef.Gallery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Gallery.Model.ImageList;
import in.prometheus.whef.Gallery.Model.ImagesModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryGridFragment extends Fragment {
    RecyclerView recyler_view;
    GridViewAdapter gridViewAdapter;
    String stralbumId,memberId;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    ArrayList<ImageList> imagesList;
    TextView back_btn;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_gallert_grid, container, false);
        // init must run first, because it sets memberId, the progress dialog and the API client
        // that getAllImages uses.
        init(view);
        // The caller must supply an arguments Bundle with "albumId". GalleryListFragmet does this
        // when an album is chosen.
        stralbumId = getArguments().getString("albumId");
        Log.d("albubId",stralbumId);
        getAllImages(memberId,stralbumId);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pushes a new list fragment onto the back stack rather than popping, so each
                // round trip adds another entry.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new GalleryListFragmet()).addToBackStack("").commit();
            }
        });
        return view;
    }

    private void init(View view) {
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        back_btn=view.findViewById(R.id.back_btn);

        progressDialog = new CustomProgressDialog(getActivity(),R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyler_view = view.findViewById(R.id.recyler_view);
        // The span count of 2 gives two columns, with items filling left to right and then row by
        // row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),2);
        recyler_view.setLayoutManager(mLayoutManager);
        recyler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void getAllImages(String memberId, final String stralbumId) {
        Call<ImagesModel> call = apiInterface.getAlbumData(memberId,stralbumId);
        // A second Call is built only to log the request URL. Only the first Call is sent.
        Log.d("discListResponseUrl-", apiInterface.getAlbumData(memberId,stralbumId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<ImagesModel>() {
            @Override
            public void onResponse(@NonNull Call<ImagesModel> call, @NonNull Response<ImagesModel> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    Log.d("LoginResponse", response.body().toString());
                    Log.d("discussioncode", new Gson().toJson(response.body()));
                    // Stripping the quotes makes a string code "1" and a numeric 1 both compare
                    // equal to "1".
                    String codeString = new Gson().toJson(response.body().getCode());
                    codeString = codeString.replaceAll("\"", "");
                    if (codeString.equals("1")) {
                        Log.d("DiscussionResponse", new Gson().toJson(response.body().getImages().toArray()));
                         gridViewAdapter = new GridViewAdapter(getActivity(), response.body().getImages(),stralbumId);
                        // The adapter and this list both come from getImages() on the same
                        // response, so a tapped grid position indexes this list.
                        imagesList =  response.body().getImages();
                        recyler_view.setAdapter(gridViewAdapter);
                        // The touch listener is added only after a successful load, so the grid
                        // ignores taps until images arrive.
                        recyler_view.addOnItemTouchListener(new GridViewAdapter.RecyclerTouchListener(getActivity(), recyler_view, new GridViewAdapter.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                Bundle bundle = new Bundle();
                                // The whole image list goes into the Bundle as a Serializable,
                                // together with the album ID and the tapped index.
                                bundle.putSerializable("images", imagesList);
                                bundle.putString("id",stralbumId);
                                bundle.putInt("position", position);

                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                SlideShowDialogueFragment newFragment = SlideShowDialogueFragment.newInstance();
                                newFragment.setArguments(bundle);
                                // show() adds the dialog fragment under the tag "slideshow" and
                                // commits the transaction it is given.
                                newFragment.show(ft, "slideshow");
                            }

                            @Override
                            public void onLongClick(View view, int position) {
                            }
                        }));


                    } else if (codeString.equals("2")) {
                        // Codes "2" and "0" both show the server's message. Any other code only
                        // closes the progress dialog, leaving the grid empty.
                        Toast(response.body().getMessage());
                    } else if (codeString.equals("0")) {
                        Toast(response.body().getMessage());
                    }

                } else {
                    Toast("Try Again Later...!");
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ImagesModel> call,@NonNull Throwable t) {
                progressDialog.dismiss();
                Log.d("Failure", t.getLocalizedMessage() + t.toString());
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Shows any object's toString as a short toast in the host activity.
     */
    private void Toast(Object o) {
        Toast.makeText(getActivity(),o.toString(),Toast.LENGTH_SHORT).show();
    }

}
