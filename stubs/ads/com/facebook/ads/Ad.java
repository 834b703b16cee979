// Stand-in for Facebook's ad SDK, whose service cannot be reached here: what every ad is.
package com.facebook.ads;

public interface Ad {
}
