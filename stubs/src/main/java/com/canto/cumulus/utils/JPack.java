/*
 * Stand-in for the pack in which the host's registry keeps a plug-in's preferences: a Pack.
 */
package com.canto.cumulus.utils;

import com.canto.cumulus.Pack;

public class JPack extends Pack {
}
