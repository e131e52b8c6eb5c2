/*
 * Loads the signed-in member's albums and lists them vertically. The member ID from shared
 * preferences is sent to the album-list API, and the raw JSON reply is parsed by hand into Album
 * objects held in albumModelList, which backs a GalleryAdapter. Choosing an album opens
 * GalleryGridFragment with that album's ID, and the back button swaps in NotificationFragment.
 */
package in.prometheus.whef.Gallery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.prometheus.whef.Gallery.Model.Album;
import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryListFragmet extends Fragment implements AdapterView.OnItemClickListener {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    GalleryAdapter galleryAdapter;
    /**
     * The adapter and the album click handler share this list, so a clicked position indexes it
     * directly.
     */
    ArrayList<Album> albumModelList = new ArrayList<>();
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    String memberId;
    TextView back_btn;
    String imageToSet;
    String[] image_array = {};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_gallery_list_fragmet, container, false);
        // init must run before getAllAlbums, because it sets memberId, the dialog and the API
        // client.
        init(view);
        getAllAlbums(memberId);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacing the fragment and adding it to the back stack lets the system back
                // action return to this list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new NotificationFragment()).addToBackStack("").commit();
            }
        });

        return view;
    }

    private void init(View view) {
        back_btn=view.findViewById(R.id.back_btn);
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(),R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView =  view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void getAllAlbums(String memberId) {
        Call<JsonObject> call = apiInterface.getLisstAlbums(memberId);
        // A second Call is built only so its URL can be logged.
        Log.d("discListResponseUrl-", apiInterface.getLisstAlbums(memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    progressDialog.dismiss();

                     // The list is cleared before parsing, so a repeated load does not add the
                     // same albums again.
                     albumModelList.clear();
                    JsonParser parser = new JsonParser();
                    // The body is already a JsonObject. Printing and reparsing it yields an
                    // equivalent object.
                    JsonObject object = parser.parse(String.valueOf(response.body())).getAsJsonObject();
                    // toString gives the JSON text, so a string code prints as "\"1\"" and a
                    // number as 1. Removing the quotes makes both equal "1".
                    String code = object.get("code").toString();
                    code = code.replaceAll("\"","");
                    if (code.equals("1")) {
                        Log.d("jsonObject", object.toString());
                        String message = object.get("code").toString();
                        // When the code is "1", "Albums" must be present as a JSON array, or
                        // size() fails.
                        JsonArray jsonArray = (JsonArray) object.get("Albums");
                        Log.d("Albums", jsonArray.toString());
                        for (int i = 0; i<jsonArray.size(); i++){
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            Album albumModel = new Album();
                            // Each key must be present with a non-null value, because getAsString
                            // throws on a missing key or a JSON null and stops the whole parse.
                            albumModel.setAlbumName(jsonObject.get("AlbumName").getAsString());
                            albumModel.setDesc(jsonObject.get("Desc").getAsString());
                            albumModel.setAccessLevel(jsonObject.get("AccessLevel").getAsString());
                            albumModel.setCreatorName((jsonObject.get("CreatorName").getAsString()));
                            albumModel.setAlbumID((jsonObject.get("AlbumID").getAsString()));
                            albumModel.setCoverPhoto((jsonObject.get("CoverPhoto").getAsString()));
                            albumModelList.add(albumModel);
                        }

                        // A new adapter is made on each load. The list it receives is the same one
                        // that was cleared and refilled above.
                        galleryAdapter = new GalleryAdapter(getActivity(),albumModelList,imageToSet);
                        galleryAdapter.setAlbumClickListener(new GalleryAdapter.AlbumClickListener() {
                            @Override
                            public void onAlbumClick(int position) {
                                GalleryGridFragment galleryGridFragment = new GalleryGridFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("albumId",albumModelList.get(position).getAlbumID());
                                // Concatenating with "" turns a null array into the text "null".
                                // GalleryGridFragment reads only "albumId".
                                bundle.putString("array","" +albumModelList.get(position).getImage_array());
                                galleryGridFragment.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,galleryGridFragment).addToBackStack("").commit();

                            }



                        });
                        recyclerView.setAdapter(galleryAdapter);
                    }
                    else {
                        // toString on a JSON string keeps its quotes, so the toast shows the
                        // message wrapped in them. A reply without "message" would fail here.
                        Toast(object.get("message").toString());
                    }

                }

                else {
                    // A non-2xx reply leaves the existing list as it was and only shows a retry
                    // hint.
                    Toast("Try Again Later...!");
                    progressDialog.dismiss();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("Failure", t.getLocalizedMessage() + t.toString());
                Toast("Try Again Later...!");
            }
        });
    }

    private void Toast(Object o) {
        Toast.makeText(getActivity(),o.toString(),Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
