// Stand-in for net.lucode.hackware:magicindicator (IPagerIndicator), not served here: the mark under the titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Each title's bounds and the bounds of its content (its text), in the navigator's content. */
    void onPositionDataProvide(List<Rect> titles, List<Rect> contents);
}
