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

/**
 * Shows the meeting agenda from the static text, which must be set before the view is created.
 */
public class AgendaFragment extends Fragment {
    TextView text_agenda;
    public static String text = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);
        text_agenda = view.findViewById(R.id.text_agenda);
        // The same cleanup as the minutes and summary pages: render the HTML, then drop leftover
        // tag and entity text.
        String universalText = Html.fromHtml(text).toString();
        Log.d("agendaHtmlText", universalText.replaceAll("<.*?>", " "));
        text_agenda.setText(universalText.replaceAll("<.*?>", " ").replace("&lt;p&", "").replace("&gt;", ""));

        return view;
    }
}
