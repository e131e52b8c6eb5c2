/*
 * Shows meeting minutes as plain text, plus a label that opens the meeting's uploaded file in
 * another app. The content comes from the static fields, which a caller must set before the view
 * is created; they are read only in onCreateView.
 */
package in.prometheus.whef.Meetings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.R;

public class MinutesFragment extends Fragment {
    public static String text = "";
    public static String files = "";
    public static String meetingId = "";
    TextView text_minutes;
    TextView tv_files;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_minutes, container, false);
        text_minutes = view.findViewById(R.id.text_minutes);
        tv_files = view.findViewById(R.id.tv_files);

        // Html.fromHtml turns the markup into text; any tag-shaped runs still left become spaces
        // and stray escaped fragments are dropped.
        String universalText = Html.fromHtml(text).toString();
        Log.d("agendaHtmlText", universalText.replaceAll("<.*?>", " "));
        universalText.replaceAll("&.*?;", "");
        text_minutes.setText(universalText.replaceAll("<.*?>", " ").replace("&lt;p&", "").replace("&gt;", ""));
        Log.d("FilesMinutesPage", files);
        // A disabled view does not run its click listener, so with no file the link never opens.
        if (files.equals("")) {
            tv_files.setText("No Files Uploaded");
            tv_files.setEnabled(false);
        }
        tv_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With meetingId "12" and files "a.pdf", the path ends in
                // "/meeting_files/12/a.pdf".
                String file_url = "https://app-host.example//memberUploads/meeting_files/" + meetingId + "/" + files;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(file_url));
                startActivity(i);
            }
        });


        return view;
    }
}
