/*
 * Turns a six-digit hex colour code such as "#1A2B3C" into an opaque Android colour int with red
 * 26, green 43 and blue 60.
 */
package za.co.rallator.smartrica.util;

import android.graphics.Color;

/**
 * Utility to parse hex color code in a readable form
 * 
 */

public final class HexColorParser
{
  public static int parseHex(String colorCode)
  {
    colorCode = colorCode.replaceFirst("#", "");

    int hexItem = 0;
    int hexItems[] = new int[3];
    // Only the first six characters are read; a shorter code throws.
    for (int i = 0; i < 6; i = i + 2)
    {
      hexItems[hexItem] = Integer.parseInt(colorCode.substring(i, i + 2), 16);
      hexItem++;
    }
    int color = Color.argb(255, hexItems[0], hexItems[1], hexItems[2]);
    return color;
  }
}
