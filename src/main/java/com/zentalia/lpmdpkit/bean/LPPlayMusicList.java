package com.zentalia.lpmdpkit.bean;

import java.util.List;
import java.io.Serializable;

/**
 * A play list as the music kit passes it: header, items, the account it plays with and the item to start at.
 */
public class LPPlayMusicList implements Serializable {
    private LPPlayHeader header;
    private List<LPPlayItem> list;
    private LPAccount account;
    private int index;

    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    public List<LPPlayItem> getList() {
        return list;
    }

    /** Takes a list of any item type (TidalPlayItem ...); the list itself is kept. */
    @SuppressWarnings("unchecked")
    public void setList(List<? extends LPPlayItem> list) {
        this.list = (List<LPPlayItem>) list;
    }

    public LPAccount getAccount() {
        return account;
    }

    public void setAccount(LPAccount account) {
        this.account = account;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
