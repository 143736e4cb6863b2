package com.zentalia.lpmstidalui.page;

import com.zentalia.baseui.BaseFragment;

/**
 * Base of the Tidal pages.
 */
public abstract class FragTidalBase extends BaseFragment {
}
