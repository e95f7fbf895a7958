/* Stand-in for javax.comm.NoSuchPortException (see CommPortIdentifier): no port of that name. */
package javax.comm;

public class NoSuchPortException extends Exception
{
}
