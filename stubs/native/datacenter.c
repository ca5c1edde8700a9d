/* Stand-in for the absent native library "datacenter" that LauncherActivity loads.
 * Nothing in the app calls into it, so it exports nothing. */
