package com.galsaza.action.lpmsdblib.bean.napster;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a Napster (Rhapsody) list.
 */
public class NapsterPlayHeader extends LPPlayHeader {
}
