/*
 * Callback that receives the NewMembers item that was clicked.
 */
package in.prometheus.whef.Directory;

import in.prometheus.whef.Notification.NewMemberModel.NewMembers;

public interface OnItemClickListener {
void onItemClick(NewMembers item);
}
