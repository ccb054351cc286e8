/*
 * Starts the program by passing a new take to Simplex's main overload.
 */
package jp.normevio;

import jp.brisarex.Simplex;

public class take extends Simplex
{
  public static void main( String[] args )
  {
    take util = new take();
    main(util);
  }
}
