package app.text

import app.common.checkRadix

object NumberParser {
    fun throwNumberFormat(input: String): Nothing {
        throw NumberFormatException("Invalid number format: '$input'")
    }


    /**
     * Parses the string as a signed [Int] number and returns the result
     * or `null` if the string is not a valid representation of a number.
     */
    fun parseIntOrNull(text: String): Int? {
        checkRadix(10)
        if (text.isEmpty()) return null

        var index = 0
        val first = text[index]
        var negative = false
        val limit: Int
        // Any character below '0' is read as a sign; a lone sign is not a number, and other
        // symbols are rejected.
        if (first < '0') {
            if (text.length == 1) return null
            index++
            if (first == '-') {
                negative = true
                // Digits are accumulated as a negative value because Int.MIN_VALUE has no positive
                // counterpart, so both signs fit the same range.
                limit = Int.MIN_VALUE
            } else if (first != '+') return null
            else
                limit = -Int.MAX_VALUE
        } else {
            limit = -Int.MAX_VALUE
        }
        // A looser first bound than limit / 10, so the exact bound is computed once, only for long
        // inputs.
        val limitForMaxRadix = -59652323
        // the exact limit is only computed once the result gets close to it
        var limitBeforeMul = limitForMaxRadix

        var result = 0
        while (index < text.length) {
            val digit = Character.digit(text[index].code, 10)
            if (digit < 0) return null
            // The first breach swaps in limit / 10; a breach of that means multiplying by 10 would
            // overflow.
            if (result < limitBeforeMul) {
                if (limitBeforeMul == limitForMaxRadix) {
                    limitBeforeMul = limit / 10
                    if (result < limitBeforeMul)
                        return null
                } else {
                    return null
                }
            }
            result *= 10
            // Checked before subtracting so the result never passes limit. For "2147483648",
            // -2147483640 is below -2147483647 + 8, so it is rejected; "-2147483648" passes
            // because its limit is Int.MIN_VALUE.
            if (result < limit + digit) return null
            result -= digit

            index++
        }

        // Positive results are capped at -Int.MAX_VALUE, so negating them cannot overflow.
        return if (negative) result else -result
    }


     /**
     * Parses the string as a signed [Long] number and returns the result
     * or `null` if the string is not a valid representation of a number.
     */
    fun parseLongOrNull(text: String): Long? {
        checkRadix(10)
        if (text.isEmpty()) return null

        var index = 0
        val first = text[index]
        var negative = false
        val limit: Long
        if (first < '0') {
            if (text.length == 1) return null
            index++
            if (first == '-') {
                negative = true
                limit = Long.MIN_VALUE
            } else if (first != '+') return null
            else
                limit = -Long.MAX_VALUE
        } else {
            limit = -Long.MAX_VALUE
        }
        // Same scheme as parseIntOrNull with Long bounds; this coarse bound is also looser than
        // limit / 10.
        val limitForMaxRadix = -256204778801521550L
        // the exact limit is only computed once the result gets close to it
        var limitBeforeMul = limitForMaxRadix

        var result = 0L
        while (index < text.length) {
            val digit = Character.digit(text[index].code, 10)
            if (digit < 0) return null
            if (result < limitBeforeMul) {
                if (limitBeforeMul == limitForMaxRadix) {
                    limitBeforeMul = limit / 10
                    if (result < limitBeforeMul)
                        return null
                } else {
                    return null
                }
            }
            result *= 10
            // For "9223372036854775808" the last digit fails this check; with a leading '-' it
            // yields Long.MIN_VALUE.
            if (result < limit + digit) return null
            result -= digit

            index++
        }

        return if (negative) result else -result
    }
}
