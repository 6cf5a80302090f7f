/*
 * States for top refresh and bottom load-more, each running from ready to finished, plus
 * LOAD_ALL_DATA.
 */
package com.dorsara.assistlib.refresh;

public enum XRefreshState {
    REFRESH_READY,
    REFRESH_NORMAL,
    REFRESH_PULLING,
    REFRESH_REFREING,
    REFRESH_FISINSHED,

    LOAD_READY,
    LOAD_NORMAL,
    LOAD_PULLING,
    LOAD_REFREING,
    LOAD_FISINSHED,
    LOAD_ALL_DATA
}
