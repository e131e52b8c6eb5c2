// Stand-in for the club's web API: the job portal (job posts, applications, CVs).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;
import static stub.Backend.set;

/**
 * Handlers of the job calls. A job is an item of type JobPost with the fields Title, Requirements,
 * CTC, Openings, Location, ContactDisplay and FileName; its applications are its list "applications".
 */
class Jobs {

    static void register(Backend b) {
        b.on("AllJobPosts", r -> jobs(r, false));
        b.on("MyJobPosts", r -> jobs(r, true));
        b.on("ViewJobPostWhere", Jobs::details);
        b.on("AddJobPost", Jobs::add);
        b.on("EditJobPost", Jobs::edit);
        b.on("ApplyJob", Jobs::apply);
        // The job's creator sees every application; another member their own.
        b.on("ViewJobResponses", r -> Business.responses(r, Topics.item(r, "postid", "JobPost"), "applications", "JobResponses", false));
        b.on("MyAppliedJobs", Jobs::applied);
        b.onMember("UpdateCV", Jobs::cv);
        b.on("SearchCV", Jobs::searchCv);
    }

    /** The visible jobs (AllJobPosts) or the member's own (MyJobPosts); a row carries the keys of both lists. */
    static JsonObject jobs(Backend.Req r, boolean mine) {
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), "JobPost")) {
            if (!mine || i.creator.equals(r.memid())) {
                a.add(set(Business.row(r, i, "Job"), "Location", i.get("Location"), "ContactDisplay", i.get("ContactDisplay")));
            }
        }
        return list(mine ? "JobPosts" : "AllJobPosts", a, "No Job Post Found");
    }

    static JsonObject details(Backend.Req r) {
        Store.Item i = Topics.item(r, "postid", "JobPost");
        if (i == null) {
            return reply("0", "No Data Found");
        }
        JsonObject d = obj("ID", i.id, "Title", i.get("Title"), "CreatedBy", r.store.name(i.creator), "CTC", i.get("CTC"),
                "Openings", i.get("Openings"), "Location", i.get("Location"), "FileName", i.get("FileName"),
                "Requirements", i.get("Requirements"), "DateAdded", i.added);
        return set(reply("1", "Data Found"), "JobPost", obj("Details", d));
    }

    static JsonObject add(Backend.Req r) {
        if (r.member() == null || r.get("jobtitle").trim().isEmpty() || r.get("requirements").trim().isEmpty()) {
            return reply("0", "Enter the job title and requirements");
        }
        fill(r.newItem("JobPost"), r);
        return reply("1", "Job Post added successfully");
    }

    /** Only the creator may edit; the fields, audience and (when sent) file change. */
    static JsonObject edit(Backend.Req r) {
        Store.Item i = Topics.own(r, "postid", "JobPost");
        if (i == null) {
            return reply("0", "Only the creator can edit this job");
        }
        i.audience(r.get("access_level"), r.get("grouplist"), "", "");
        fill(i, r);
        return reply("1", "Job Post Updated");
    }

    static void fill(Store.Item i, Backend.Req r) {
        i.put("Title", r.get("jobtitle")).put("Requirements", r.get("requirements")).put("CTC", r.get("ctc"))
                .put("Openings", r.get("openings")).put("Location", r.get("location"))
                .put("ContactDisplay", r.get("contactdisplay")).put("FileName", r.file(i.get("FileName")));
    }

    static JsonObject apply(Backend.Req r) {
        Store.Item i = Topics.item(r, "jobid", "JobPost");
        if (i == null || r.get("cvdetails").trim().isEmpty()) {
            return reply("0", i == null ? "No Data Found" : "Enter the Job Description");
        }
        i.list("applications").add(set(Business.response(r, r.get("cvdetails")), "File", r.file("")));
        return reply("1", "Applied successfully");
    }

    static JsonObject applied(Backend.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), "JobPost")) {
            if (i.list("applications").stream().anyMatch(c -> c.get("MemberID").getAsString().equals(r.memid()))) {
                a.add(obj("ID", i.id, "Title", i.get("Title"), "CreatedBy", r.store.name(i.creator), "DateAdded", i.added));
            }
        }
        return list("AppliedJobs", a, "No Applied Jobs Found");
    }

    /** view "Yes" reads the member's CV; otherwise the sent industry, skills, exp and file are kept. */
    static JsonObject cv(Backend.Req r) {
        Store.Member m = r.member();
        if (r.get("view").equals("Yes")) {
            return set(reply("1", "Data Found"), "CV_Details", obj("Industry", m.industry, "Skills", m.skills, "Exp", m.exp));
        }
        m.industry = r.get("industry");
        m.skills = r.get("skills");
        m.exp = r.get("exp");
        m.cvFile = r.file(m.cvFile);
        return reply("1", "CV Updated");
    }

    /** Members with a saved CV whose name, industry, skills or experience contain the search text. */
    static JsonObject searchCv(Backend.Req r) {
        String s = r.get("search_data").trim().toLowerCase();
        JsonArray a = new JsonArray();
        for (Store.Member m : r.store.members) {
            if (!(m.industry + m.skills + m.exp).isEmpty()
                    && (m.name + "|" + m.industry + "|" + m.skills + "|" + m.exp).toLowerCase().contains(s)) {
                a.add(obj("Name", m.name, "Industry", m.industry, "Skills", m.skills, "Exp", m.exp, "File", m.cvFile));
            }
        }
        return list("CVs", a, "No CV Found");
    }
}
