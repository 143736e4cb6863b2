package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A TuneIn entry as a playable item: its action ("Play" or "Browse") with the links for it, its
 * subtitle, and whether it is the "see more" entry appended to a section.
 */
public class TuneInPlayItem extends LPPlayItem {
    private String actionName;
    private TuneInItemBean.ActionsBean actions;
    private String subTitle;
    private boolean seeMoreItem;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public TuneInItemBean.ActionsBean getActions() {
        return actions;
    }

    public void setActions(TuneInItemBean.ActionsBean actions) {
        this.actions = actions;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isSeeMoreItem() {
        return seeMoreItem;
    }

    public void setSeeMoreItem(boolean seeMoreItem) {
        this.seeMoreItem = seeMoreItem;
    }
}
