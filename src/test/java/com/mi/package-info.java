// Real pixels, so that the QR codes that the views show can be read back.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.mi;

import org.robolectric.annotation.GraphicsMode;
