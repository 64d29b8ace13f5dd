/*
 * A checked exception with only a message, which can be constructed only from within this package.
 */
package com.brivivan.m3c.Tk;

public class UtilityException extends Exception
{
    private static final long serialVersionUID = 3545800974716581680L;

    UtilityException(String mesg)
    {
        super(mesg);
    }
}
