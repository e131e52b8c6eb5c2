/*
 * Shows a member-specific question page in a WebView below a header that exposes only the back
 * button. The member ID from shared preferences is appended to the page path, and a
 * WebChromeClient turns load progress into a progress dialog. The back button swaps the container
 * to Mumbai2019Fragment.
 */
package in.prometheus.whef.MyProfile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.prometheus.whef.Notification.Mumbai2019Fragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Utilities.SharedPref;

public class AskQuestionWebView extends Fragment {


    WebView web_view;
    String memberId;
    LinearLayout search_content,main_content;
    TextView back_btn;
    EditText edit_search;
    Button search_list;

    public AskQuestionWebView() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ask_question_web_view, container, false);
        // The stored value is appended as-is; if the lookup returns null, Java string
        // concatenation appends the text null.
        memberId = SharedPref.getSharedPreferenceForString(getContext(), "MEMBER_ID");

        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);

        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        web_view=view.findViewById(R.id.web_view);
        // Scripts on the page may run and may open new windows without a user gesture.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        web_view.loadUrl("https://portal.example/Api/Mumbai2019/AskQuestion/" + memberId);
        web_view.setWebChromeClient(new  WebChromeClient() {
            // Held across callbacks so one dialog serves a whole load. It is created on the first
            // progress event and its text is updated each time, e.g. 45 gives "Loading 45%". At
            // 100 it is dismissed and cleared, so the next load makes a fresh one.
            private ProgressDialog mProgress;

            @Override
            public  void onProgressChanged ( WebView view ,  int newProgress ) {
                if (mProgress == null) {
                    mProgress = new ProgressDialog(getActivity());
                    mProgress.show();
                }
                mProgress.setMessage("Loading " + String.valueOf(newProgress) + "%" );
                if (newProgress == 100) {
                    mProgress.dismiss();
                    mProgress =  null;
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pushes a new Mumbai2019Fragment onto the back stack under the tag
                // "notification" instead of popping this one.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new Mumbai2019Fragment()).addToBackStack("notification").commit();
            }
        });

        return view;
    }
}
