// Stand-in for the club's web API: poll calls (list, create, vote, results); a poll's details
// come from Topics.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;
import static stub.Backend.set;

/** ViewAllPolls, CreatePoll, PollVoting and PollResult. A vote is an item answer: member id to option id. */
class Polls {

    static void register(Backend b) {
        b.on("ViewAllPolls", Polls::all);
        b.onMember("CreatePoll", Polls::create);
        b.on("PollVoting", Polls::vote);
        b.on("PollResult", Polls::result);
    }

    static JsonObject all(Backend.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), "Polls")) {
            a.add(obj("PollID", i.id, "Question", i.get("Question"), "CreatorName", r.store.name(i.creator),
                    "Datetime_Added", i.added));
        }
        return list("Polls", a, "No Polls Available");
    }

    /** options is "Yes,No,Maybe"; each gets an id 1, 2, 3 within the poll. */
    static JsonObject create(Backend.Req r) {
        JsonArray options = new JsonArray();
        for (String o : r.get("options").split(",")) {
            options.add(obj("OptionID", options.size() + 1, "Options", o.trim()));
        }
        r.newItem("Polls").put("Question", r.get("question")).fields.add("Options", options);
        return reply("1", "Poll created successfully");
    }

    /** The text of the option with this id among the Options of a poll's fields, or null. */
    static String option(JsonObject poll, String optionId) {
        for (JsonElement e : poll.getAsJsonArray("Options")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("OptionID").getAsString().equals(optionId)) {
                return o.get("Options").getAsString();
            }
        }
        return null;
    }

    /** One vote per member, for one of the poll's options. */
    static JsonObject vote(Backend.Req r) {
        Store.Item i = Topics.item(r, "pollid", "Polls");
        if (i == null) {
            return reply("0", "No Data Found");
        }
        if (i.answers.containsKey(r.memid())) {
            return reply("0", "You have already voted for this poll");
        }
        if (option(i.fields, r.get("optionid")) == null) {
            return reply("0", "Select an option");
        }
        i.answers.put(r.memid(), r.get("optionid"));
        return reply("1", "Thank you for voting");
    }

    static JsonObject result(Backend.Req r) {
        Store.Item i = Topics.item(r, "pollid", "Polls");
        if (i == null) {
            return reply("0", "No Data Found");
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : i.fields.getAsJsonArray("Options")) {
            JsonObject o = e.getAsJsonObject();
            a.add(obj("Option", o.get("Options").getAsString(),
                    "VoteCount", Collections.frequency(i.answers.values(), o.get("OptionID").getAsString())));
        }
        return set(reply("1", "Data Found"), "PollResults", obj("PollID", i.id, "Options", a));
    }
}
