// Stand-in for the club's web API: a group's members and the search within a group.
package stub;

/** Handlers of the group-members screen; the member's groups themselves are AllGroups in Members. */
class Groups {

    static void register(Backend b) {
        b.on("GroupwiseMembers", r -> Members.directory(r, "", r.get("grpid")));
        b.on("GroupMemberSearch", r -> Members.directory(r, r.get("search_data"), r.get("grpid")));
    }
}
