package com.fs.bean.gener;

import java.util.Comparator;

public class ThaiComparison
  implements Comparator<String>
{

  public ThaiComparison()
  {
  }

  public int compare(String value1, String value2)
  {
    if(value1 == null)
      return value2 == null ? 0 : -1;
    if(value2 == null)
      return 1;
    StringBuilder primary1 = new StringBuilder();
    StringBuilder secondary1 = new StringBuilder();
    StringBuilder primary2 = new StringBuilder();
    StringBuilder secondary2 = new StringBuilder();
    arrange(value1, primary1, secondary1);
    arrange(value2, primary2, secondary2);
    // consonants & vowels first, then tone marks & diacritics, then the raw text
    int result = primary1.toString().compareTo(primary2.toString());
    if(result == 0)
      result = secondary1.toString().compareTo(secondary2.toString());
    if(result == 0)
      result = value1.compareTo(value2);
    return result < 0 ? -1 : result > 0 ? 1 : 0;
  }

  /**
   * split text into primary letters (leading vowel placed after its consonant)
   * and secondary weights of tone marks & diacritics for each letter.
   */
  protected void arrange(String value, StringBuilder primary, StringBuilder secondary)
  {
    int length = value.length();
    for(int i = 0; i < length; i++)
    {
      char ch = value.charAt(i);
      if(isDiacritic(ch))
      {
        secondary.append(ch);
      } else
      if(isLeadingVowel(ch) && i + 1 < length && isConsonant(value.charAt(i + 1)))
      {
        i++;
        primary.append(value.charAt(i)).append(ch);
        secondary.append('\u0000').append('\u0000');
      } else
      {
        primary.append(ch);
        secondary.append('\u0000');
      }
    }
  }

  protected boolean isConsonant(char ch)
  {
    return ch >= '\u0E01' && ch <= '\u0E2E';
  }

  protected boolean isLeadingVowel(char ch)
  {
    return ch >= '\u0E40' && ch <= '\u0E44';
  }

  protected boolean isDiacritic(char ch)
  {
    return ch >= '\u0E47' && ch <= '\u0E4E';
  }
}
