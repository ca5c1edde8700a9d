/* Stand-in for the dorvarex wall SDK's BadgeView (the count bubble on the wall entry). A type
 * only: WallLauncher declares a field of it and nothing creates one. */
package com.dorvarex.escore.recommendwall;

public final class BadgeView {
}
