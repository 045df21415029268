/** Every test draws with Android's own graphics (the legacy shadows fail on round-cornered tiles). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.belrolix.smartcardock;

import org.robolectric.annotation.GraphicsMode;
