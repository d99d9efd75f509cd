/*
 * Sorts a nine-character code into one of four shapes by regular expression and then checks its
 * last character, answering with one of the int constants. The three personal-number shapes share
 * nifLetter, a modulo 23 table lookup. The organisation shape goes through the weighted digit sum
 * in isValidCifControl.
 */
package com.talvarel.tuoficinaonline.support.ui.validator;

/**
 * Spanish identity document check: NIF (DNI, and the K/L/M forms), NIE and CIF. The input must
 * already be upper case and without separators, 9 characters long.
 */
public class NifValidator {

    public static final int NIF_OK = 1;
    public static final int CIF_OK = 2;
    public static final int NIE_OK = 3;
    public static final int NIF_WRONG = -1;
    public static final int CIF_WRONG = -2;
    public static final int NIE_WRONG = -3;
    public static final int UNKNOWN_FORMAT = 0;

    /**
     * Control letter of a DNI number: the letter at position (number mod 23) of this table.
     */
    private static final String NIF_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";
    /**
     * Control letter of a CIF, indexed by its control digit (J = 0 ... I = 9).
     */
    private static final String CIF_LETTERS = "JABCDEFGHI";

    private NifValidator() {
    }

    /**
     * @return greater than 0 when valid (1 NIF, 2 CIF, 3 NIE), less than 0 when the format is
     * right but the control character is wrong, 0 when the text is no such document
     */
    public static int checkNif(String nif) {
        // Lower-case input such as "12345678z" matches none of the patterns below and yields 0,
        // not a wrong-letter result.
        if (nif == null || nif.length() != 9) return UNKNOWN_FORMAT;

        if (nif.matches("[0-9]{8}[A-Z]")) {
            // Eight digits always fit in an int. For example, 12345678 % 23 is 14, so the expected
            // letter is the one at index 14.
            return nif.charAt(8) == nifLetter(Integer.parseInt(nif.substring(0, 8))) ? NIF_OK : NIF_WRONG;
        }
        if (nif.matches("[KLM][0-9]{7}[A-Z]")) {
            return nif.charAt(8) == nifLetter(Integer.parseInt(nif.substring(1, 8))) ? NIF_OK : NIF_WRONG;
        }
        if (nif.matches("[XYZ][0-9]{7}[A-Z]")) {
            // The leading X, Y or Z stands for the digit 0, 1 or 2 in front of the number.
            int number = Integer.parseInt((nif.charAt(0) - 'X') + nif.substring(1, 8));
            // For Y1234567, 'Y' - 'X' is 1, so the number parsed is 11234567.
            return nif.charAt(8) == nifLetter(number) ? NIE_OK : NIE_WRONG;
        }
        if (nif.matches("[ABCDEFGHJNPQRSUVW][0-9]{7}[0-9A-J]")) {
            return isValidCifControl(nif) ? CIF_OK : CIF_WRONG;
        }
        return UNKNOWN_FORMAT;
    }

    private static char nifLetter(int number) {
        return NIF_LETTERS.charAt(number % 23);
    }

    /**
     * Digits in even places (2nd, 4th, 6th) are added as they are; digits in odd places are
     * doubled and their two digits added. The control digit is (10 - sum mod 10) mod 10. Some
     * organisation types must use the letter form, some the digit form, the rest accept either.
     */
    private static boolean isValidCifControl(String cif) {
        String digits = cif.substring(1, 8);
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            // i is 0-based, so i = 0, 2, 4 and 6 are the doubled places. A doubled 7 gives 14,
            // which adds 1 + 4 = 5.
            if (i % 2 == 0) {
                int doubled = digit * 2;
                sum += doubled / 10 + doubled % 10;
            } else {
                sum += digit;
            }
        }
        // The outer % 10 turns a sum ending in 0 into digit 0 instead of 10, which would be
        // outside CIF_LETTERS. For example, the digits 1234567 sum to 2+2+6+4+1+6+5 = 26, giving
        // 4, so '4' or 'D' is expected.
        int controlDigit = (10 - sum % 10) % 10;
        char expectedDigit = (char) ('0' + controlDigit);
        char expectedLetter = CIF_LETTERS.charAt(controlDigit);

        char type = cif.charAt(0);
        char control = cif.charAt(8);
        if ("KPQRSNW".indexOf(type) >= 0) {
            return control == expectedLetter;
        }
        if ("ABEH".indexOf(type) >= 0) {
            return control == expectedDigit;
        }
        return control == expectedDigit || control == expectedLetter;
    }
}
