/*
 * A value of s that is not a string fails to parse and is answered invalid params.
 */
package fsmodel;

/** Params of Fs.open: the file's path in "s". */
public class OpenRequest {
    public String s;
}
