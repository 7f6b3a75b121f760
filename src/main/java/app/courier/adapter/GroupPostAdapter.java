/*
 * Binds grouped posts whose package index section can be folded per group, in one of three display
 * modes. Tapping a post's address header flips packageVisibility for every post sharing its
 * groupId and redraws the whole list. mode, 0 by default, picks the extra views: status text in
 * modeStatus, a package-state icon in modeRecycle, neither in modeManage.
 */
package app.courier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvatia.courier.R;
import com.talvatia.courier.model.PostModel;

public class GroupPostAdapter extends PostListAdapter {

    /**
     * Mode values are per-instance constants compared against mode; callers pass one of them to
     * setMode.
     */
    public final int modeStatus = 0;

    public final int modeRecycle = 1;

    public final int modeManage = 2;

    public int mode;

    public GroupPostAdapter(Context context) {
        super(context);
    }

    /**
     * Linear pass over all posts; every post with a matching groupId gets the flag, then
     * notifyDataSetChanged rebinds all rows so arrows and index sections update together.
     */
    private void setGroupVisibility(boolean visibility, int groupId) {
        for (int i = 0; i < posts.size(); i++) {
            if (groupId == posts.get(i).groupId) {
                posts.get(i).packageVisibility = visibility;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(ViewHolder viewHolder, final PostModel post) {
        // Resets the optional views first so a recycled row does not keep the state icon, status
        // text or hidden arrow of its previous post.
        viewHolder.packageState.setVisibility(View.GONE);
        viewHolder.packageStateImage.setVisibility(View.GONE);
        viewHolder.arrowImage.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(post.hostAddr)) {
            viewHolder.addressLayout.setVisibility(View.GONE);
        } else {
            viewHolder.addressLayout.setVisibility(View.VISIBLE);
            viewHolder.address.setText(post.areaNm + "（" + post.hostAddr + "）");
            if (post.packageVisibility) {
                viewHolder.arrowImage.setImageResource(R.drawable.arrow_up_icon);
            } else {
                viewHolder.arrowImage.setImageResource(R.drawable.arrow_down_icon);
            }
        }

        if (post.packageVisibility) {
            viewHolder.packageIndexLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.packageIndexLayout.setVisibility(View.GONE);
        }

        // pkgStat 03 and 04 pick the two icons; any other value hides the image again.
        if (mode == modeRecycle) {
            viewHolder.packageStateImage.setVisibility(View.VISIBLE);
            if ("03".equals(post.pkgStat)) {
                viewHolder.packageStateImage.setImageResource(R.drawable.recycle_icon);
            } else if ("04".equals(post.pkgStat)) {
                viewHolder.packageStateImage.setImageResource(R.drawable.manager_pick_up_icon);
            } else {
                viewHolder.packageStateImage.setVisibility(View.GONE);
            }
        }

        if (mode == modeStatus) {
            viewHolder.packageState.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setVisibility(View.GONE);
            viewHolder.packageState.setText("状态：" + post.getStatusText());
        }

        viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.packageVisibility) {
                    setGroupVisibility(false, post.groupId);
                } else {
                    setGroupVisibility(true, post.groupId);
                }
            }
        });
    }

    /**
     * Only stores the mode; rows already bound change when they are next bound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
