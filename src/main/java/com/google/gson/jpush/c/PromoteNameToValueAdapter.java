/*
 * Builds four text fragments when the class loads, and provides a method that rewrites a reader's
 * pending state code. The static block turns each stored string into a new one by XORing every
 * character with a key. The key is picked from a five-value cycle by the character's position. The
 * results fill STRINGS slots 0 to 3 in order. Method a hands readers of type h to their own o().
 * For any other reader it first computes the code if it is still 0, then maps 13, 12 and 14 to 9,
 * 8 and 10, and otherwise throws with a message built from the fragments.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u_2;

final class PromoteNameToValueAdapter
  extends u_2
{
  /**
   * Four fragments, set once by the static block and only read afterwards, to assemble the
   * exception text in a.
   */
  private static final String[] STRINGS;
  
  // decodes the message fragments used in the error text
  static
  {
    String[] strings = new String[4];
    String encoded = "";
    // slot records which result is being produced: -1 for the first (stored at index 0), then 0, 1
    // and 2 for indexes 1, 2 and 3.
    int slot = -1;
    String[] result = strings;
    int index = 0;
    decode: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int ready;
      if (length <= 1)
      {
        pos = 0;
        ready = 0;
      }
      else
      {
        pos = 0;
        ready = 1;
      }
      while (true)
      {
        if (ready == 0)
        {
          int keyIndex = pos;
          char[] buffer = chars;
          while (true)
          {
            char c = buffer[pos];
            int key;
            // The key cycles with the character position modulo 5, so position 7 gives 7 % 5 = 2
            // and uses key 32, and position 10 wraps back to key 5.
            switch (keyIndex % 5)
            {
            case 0:
              key = 5;
              break;
            case 1:
              key = 87;
              break;
            case 2:
              key = 32;
              break;
            case 3:
              key = 97;
              break;
            default:
              key = 89;
              break;
            }
            // Characters are transformed one per pass of the outer loop; ready then flips to 1 so
            // the next pass checks whether pos has reached length.
            buffer[pos] = (char)(key ^ c);
            pos = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
          ready = 1;
          continue;
        }
        // Once every character has been transformed, the string is interned and stored, and the
        // switch below picks the next slot or finishes.
        if (length <= pos)
        {
          String decoded = new String(chars).intern();
          switch (slot)
          {
          case 0:
            strings[index] = decoded;
            encoded = "";
            index = 2;
            strings = result;
            slot = 1;
            continue decode;
          case 1:
            strings[index] = decoded;
            index = 3;
            strings = result;
            encoded = "";
            slot = 2;
            continue decode;
          case 2:
            strings[index] = decoded;
            // STRINGS is assigned only after the fourth fragment is stored, so it is never seen
            // partly filled.
            STRINGS = result;
            break decode;
          default:
            strings[index] = decoded;
            encoded = "";
            index = 1;
            strings = result;
            slot = 0;
            continue decode;
          }
        }
        ready = 0;
      }
    }
  }
  
  @Override
  public final void a(a paramJsonReader)
  {
    // Readers of type h are handed to their own o(); the numeric state handling below is skipped
    // for them.
    if ((paramJsonReader instanceof h)) {
      ((h)paramJsonReader).o();
    }
    else
    {
      // A code of 0 means nothing has been peeked yet, so access$1200 is called to compute it
      // before the comparison.
      int k = paramJsonReader.i;
      if (k == 0) {
        k = a.access$1200(paramJsonReader);
      }
      // Three codes are remapped (13 to 9, 12 to 8, 14 to 10); every other code, including
      // whatever access$1200 returns, falls through to the exception.
      if (k == 13)
      {
        paramJsonReader.i = 9;
      }
      else if (k == 12)
      {
        paramJsonReader.i = 8;
      }
      else
      {
        if (k != 14) {
          // The fragments are used in the order 3, 0, 2, 1, with the results of f(), access$1300,
          // u() and q() placed between them.
          throw new IllegalStateException(new StringBuilder(STRINGS[3]).append(paramJsonReader.f()).append(STRINGS[0]).append(a.access$1300(paramJsonReader)).append(STRINGS[2]).append(paramJsonReader.u()).append(STRINGS[1]).append(paramJsonReader.q()).toString());
        }
        paramJsonReader.i = 10;
      }
    }
  }
}
