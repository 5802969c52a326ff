/*
 * Stand-in for the context that the host hands to a plug-in's initialize.
 */
package com.canto.cumulus.ejp;

public class EJPContext {
}
