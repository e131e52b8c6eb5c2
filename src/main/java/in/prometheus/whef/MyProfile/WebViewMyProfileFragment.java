/*
 * Loads the member's profile page in a configured WebView and passes the page's file inputs to the
 * system chooser. When the page asks for files, the WebChromeClient stores the WebView's callback
 * in mUploadMessage or mUploadMessageArr and starts a chooser with request code 100 or 101.
 * onActivityResult then answers the stored callback with the picked Uri or Uris and clears it.
 * Link clicks stay inside the WebView through WebViewClientImpl.
 */
package in.prometheus.whef.MyProfile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.prometheus.whef.R;
import in.prometheus.whef.Utilities.SharedPref;

public class WebViewMyProfileFragment extends Fragment {

    WebView web_view;
    String loadUrl, memberId;
    ProgressBar progressBar;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_web_view_my_profile, container, false);

        memberId = SharedPref.getSharedPreferenceForString(getContext(), "MEMBER_ID");
        loadUrl = "https://portal.example/api/MyProfile2/" + memberId;
        web_view = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progressBar1);

        WebSettings webSettings = web_view.getSettings();
        web_view.setWebViewClient(new WebViewClientImpl(getActivity()));

        web_view.setWebChromeClient(new WebChromeClient() {

            // Legacy file chooser callback
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Kept until onActivityResult answers it under code 100; the intent offers
                // openable content of the page's accept type.
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(acceptType);
                startActivityForResult(Intent.createChooser(intent, "SELECT"), 100);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                // An earlier unanswered request is completed with null first, since WebView
                // expects each callback to be answered once.
                if (mUploadMessageArr != null) {
                    mUploadMessageArr.onReceiveValue(null);
                    mUploadMessageArr = null;
                }
                mUploadMessageArr = filePath;

                // createIntent builds the chooser intent from the input's accept types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 101);
                } catch (ActivityNotFoundException e) {
                    // Returning false tells WebView this client will not call the callback, so it
                    // is dropped here without being answered.
                    mUploadMessageArr = null;
                    Toast.makeText(getContext(), "Some error occurred.", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });

        // DOM storage is on for page scripts; overview mode with a wide viewport fits the page
        // width to the screen; pinch zoom is on while the on-screen zoom buttons stay hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        web_view.loadUrl(loadUrl);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            if (mUploadMessage == null) return;
            // A cancelled pick or a missing intent gives null, which answers the input with no
            // file.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 101) {
            if (mUploadMessageArr == null) return;
            // parseResult yields the picked Uris, or null on cancel; clearing the field afterwards
            // means a repeated result is ignored by the null check above.
            mUploadMessageArr.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessageArr = null;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    public class WebViewClientImpl extends WebViewClient {

        private Activity activity = null;

        public WebViewClientImpl(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returning false for every URL lets the WebView load the clicked link itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;
        }

    }

}
