/*
 * Stores a growable sequence of bits packed 32 to an int, with bit i in word i/32 at position
 * i%32. Bits are only added at the end, through append, appendBits or appendAll, and each of these
 * first grows the word array through ensureCapacity. They are read back one at a time by get, or
 * eight to a byte, most significant bit first, by toBytes.
 */
package app.bitset;

import java.util.Arrays;

/**
 * A simple, fast array of bits, represented compactly by an array of
 * ints internally.
 *
 */
public final class BitArray implements Cloneable {

  /**
   * Number of bits appended so far; the words array can hold more bits than this.
   */
  private int size;
  private int[] words;

  public BitArray() {
    this.size = 0;
    this.words = new int[1];
  }

  /**
   * Grows only when the requested bit count is more than the current capacity of 32 bits per word,
   * and copies the old words so that earlier bits keep their positions.
   */
  private void ensureCapacity(int size) {
    if (size > (words.length << 5)) {
      int[] newBits = wordsFor(size);
      System.arraycopy(words, 0, newBits, 0, words.length);
      words = newBits;
    }
  }

  private static int[] wordsFor(int size) {
    // Rounds up to whole words; for example, 33 bits need (33+31)/32 = 2 words.
    return new int[(size + 31) / 32];
  }

  public void append(boolean bit) {
    ensureCapacity(size + 1);
    if (bit) {
      // For a non-negative size, size&0x1F equals size%32; appending bit 37 sets mask 1<<5 in word
      // 1.
      words[size / 32] |= 1 << (size & 0x1F);
    }
    size++;
  }

  public void appendAll(BitArray other) {
    int otherSize = other.size;
    ensureCapacity(size + otherSize);
    for (int i = 0; i < otherSize; i++) {
      append(other.get(i));
    }
  }


  public void appendBits(int value, int numBits) {
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    ensureCapacity(size + numBits);
    // Walks from the highest of the low numBits bits down to bit 0, so appendBits(5, 3) appends 1,
    // 0, 1.
    for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
      append(((value >> (numBitsLeft - 1)) & 0x01) == 1);
    }
  }


  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray) o;
    return size == other.size && Arrays.equals(words, other.words);
  }

  @Override
  public BitArray clone() {
    return new BitArray(words.clone(), size);
  }

  public boolean get(int i) {
    return (words[i / 32] & (1 << (i & 0x1F))) != 0;
  }

  @Override
  public int hashCode() {
    return 31 * size + Arrays.hashCode(words);
  }

  public int length() {
    return size;
  }

  public int byteLength() {
    // Rounds up to whole bytes; for example, 9 bits give 2.
    return (size + 7)/ 8;
  }
  public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
    for (int i = 0; i < numBytes; i++) {
      int theByte = 0;
      for (int j = 0; j < 8; j++) {
        if (get(bitOffset)) {
          // The first bit read goes to the top of the byte, so bits 1,0,0,0,0,0,0,0 give 0x80;
          // bitOffset moves on by 8 for each byte written.
          theByte |= 1 << (7 - j);
        }
        bitOffset++;
      }
      array[offset + i] = (byte) theByte;
    }
  }

  public void xor(BitArray other) {
    if (size != other.size) {
      throw new IllegalArgumentException("Sizes don't match");
    }
    for (int i = 0; i < words.length; i++) {
      words[i] ^= other.words[i];
    }
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(size + size / 8 + 1);
    for (int i = 0; i < size; i++) {
      // Puts a space before each group of eight bits, so ten bits print as a space, eight marks, a
      // space and two marks.
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(get(i) ? 'X' : '.');
    }
    return result.toString();
  }

  /**
   * Used by clone, which passes in a copy of the word array.
   */
  BitArray(int[] words, int size) {
    this.words = words;
    this.size = size;
  }
}
