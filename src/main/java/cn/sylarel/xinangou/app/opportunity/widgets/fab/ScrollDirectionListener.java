/*
 * Callbacks for reporting whether content scrolled up or down.
 */
package cn.sylarel.xinangou.app.opportunity.widgets.fab;

public interface ScrollDirectionListener {
    void onScrollUp();

    void onScrollDown();
}
