/*
 * Shows a meeting summary taken from the static text field, which must be set before the view is
 * created.
 */
package in.prometheus.whef.Meetings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.R;

public class SummaryFragment extends Fragment {
    TextView textView;
    public static String text="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary, container, false);
        textView = view.findViewById(R.id.symmery_text);
        // The HTML is turned into plain text, then leftover tag-shaped runs become spaces and
        // escaped fragments such as "&gt;" are removed.
        String universalText = Html.fromHtml(text).toString();
        Log.d("agendaHtmlText", universalText.replaceAll("<.*?>", " "));
        universalText.replaceAll("&.*?;", "");
        textView.setText(universalText.replaceAll("<.*?>", " ").replace("&lt;p&", "").replace("&gt;", ""));

        return view;
    }
}
