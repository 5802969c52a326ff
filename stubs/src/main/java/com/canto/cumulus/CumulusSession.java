/*
 * Stand-in for the host's session with its catalogs: the stand-in host has one session, in memory.
 */
package com.canto.cumulus;

public class CumulusSession {
}
