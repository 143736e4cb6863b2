/*
 * Applies a picked speaker name on the handler's thread: it sets the fragment title, writes the
 * name into the kept row in items and makes the adapter redraw.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

class RenameUpdateTask implements Runnable {
    final RenameCallback callback;
    final String newName;

    RenameUpdateTask(RenameCallback callback, String newName){
        this.callback = callback;
        this.newName = newName;
    }

    @Override
    public void run() {
        callback.outer.titleView.setText(newName);
        int index = callback.outer.items.indexOf(callback.item);
        callback.item.strContent = newName;
        callback.outer.items.set(index, callback.item);
        callback.outer.adapter.notifyDataSetChanged();
    }
}
