package com.zentalia.lpmsamazonmusicui.page;

import com.zentalia.baseui.BaseFragment;

/**
 * Base of the Amazon Music pages: the music-service page (BaseFragment) with its empty view.
 */
public abstract class FragAMBase extends BaseFragment {
}
