// Tiles are coded as 1-9, 11-19 and 21-29 for the three suits and 31-37 for the honors.
public class MahjongWinChecker {

    // Tile currently being tested as the winning tile.
    public static byte currentTile;
    // Pair tile of the last hand found to be winning, or -1 for special hands.
    public static byte winTile;

    public static byte[] sortTiles(byte[] array) {
        if (array == null) {
            return null;
        }
        int n = array.length;
        // After pass i the i+1 largest values sit in their final places at the end of the array,
        // so the inner bound n-2-i stops before that settled tail.
        for (int i = 0; i <= n - 2; i++) {
            for (int j = 0; j <= n - 2 - i; j++) {
                if (array[j] > array[j + 1]) {
                    byte t = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = t;
                }
            }
        }
        // Returns the argument itself rather than a copy, so concatTiles and findPairTiles can
        // hand the sorted array straight back to their own callers.
        return array;
    }

    /**
     * Builds a new array one shorter than the input that omits the element at index and keeps the
     * order of the rest. index must lie in 0..n-1; a value outside that range makes one of the
     * copy loops read or write past an array end and throw. An empty input returns null rather
     * than an empty array, and a null input returns null.
     */
    public static byte[] removeTileAt(int index, byte[] array) {
        if (array == null) {
            return null;
        }
        int n = array.length;
        if (n == 0) {
            return null;
        }
        byte[] result = new byte[n - 1];
        // Elements before index keep their positions, and the second loop shifts every element
        // after it down by one.
        for (int i = 0; i < index; i++) {
            result[i] = array[i];
        }
        for (int i = index + 1; i < n; i++) {
            result[i - 1] = array[i];
        }
        return result;
    }

    /**
     * Removes only the first element equal to value and returns a new, shorter array in the same
     * order, so a sorted input stays sorted. When value is absent the input reference itself comes
     * back unchanged, which lets callers chain several removals without checking each one.
     * Example: value 5 on [2,5,5,7] gives [2,5,7].
     */
    public static byte[] removeTile(byte value, byte[] array) {
        if (array == null) {
            return null;
        }
        int n = array.length;
        int index = -1;
        for (int i = 0; i < n; i++) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        // No match was found, so the original array is returned as it is, not a copy.
        if (index == -1) {
            return array;
        }
        byte[] result = new byte[n - 1];
        for (int i = 0; i < index; i++) {
            result[i] = array[i];
        }
        for (int i = index + 1; i < n; i++) {
            result[i - 1] = array[i];
        }
        return result;
    }

    /**
     * Always returns a new array one element longer, with value in the last slot, and leaves the
     * input as it was. A null input is treated as empty and gives a one-element array. Callers
     * build lists by starting from an empty array and reassigning the result after each call.
     */
    public static byte[] appendTile(byte value, byte[] array) {
        if (array == null) {
            byte[] result = new byte[1];
            result[0] = value;
            return result;
        }
        int n = array.length;
        byte[] result = new byte[n + 1];
        for (int i = 0; i < n; i++) {
            result[i] = array[i];
        }
        result[n] = value;
        return result;
    }

    /**
     * Linear search for the first position holding value. The result is -1 when value is absent or
     * the array is null. Callers only compare it with 0 to test presence.
     */
    public static int indexOfTile(byte value, byte[] array) {
        if (array == null) {
            return -1;
        }
        int n = array.length;
        for (int i = 0; i < n; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts every element equal to value with a full scan. A null array counts as 0, so callers
     * may pass possibly null arrays here without a check.
     */
    public static int countTile(byte value, byte[] arrayRef) {
        if (arrayRef == null) {
            return 0;
        }
        int count = 0;
        for (byte element : arrayRef) {
            if (element == value) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lists pair candidates from a hand that must already be sorted, because it only compares
     * neighbours. After a match the scan jumps two places, so three equal tiles give one entry and
     * four give two. Example [2,2,2,5,5]: index 0 matches and adds 2, index 2 compares 2 with 5,
     * index 3 matches and adds 5, giving [2,5]. Fewer than two tiles give an empty array, and null
     * gives null.
     */
    public static byte[] findPairTiles(byte[] hand) {
        if (hand == null) {
            return null;
        }
        int n = hand.length;
        byte[] result = new byte[0];
        int i = 0;
        // The bound n-1 keeps hand[i + 1] inside the array, so the last element is only ever
        // compared as the second half of a pair.
        while (i < n - 1) {
            if (hand[i] == hand[i + 1]) {
                result = appendTile(hand[i], result);
                i += 2;
            } else {
                i += 1;
            }
        }
        return sortTiles(result);
    }

    /**
     * Returns a new sorted array holding every element of both inputs, and the final sort means
     * the argument order does not change the result. Neither argument may be null, because both
     * lengths are read directly. The predicates below nest two calls, as concatTiles(h,
     * concatTiles(e, fixed)), to merge three tile sets into one sorted list.
     */
    public static byte[] concatTiles(byte[] second, byte[] first) {
        int n1 = first.length;
        int n2 = second.length;
        byte[] result = new byte[n1 + n2];
        for (int i = 0; i < n1; i++) {
            result[i] = first[i];
        }
        for (int i = 0; i < n2; i++) {
            result[n1 + i] = second[i];
        }
        return sortTiles(result);
    }

    /**
     * Tries the tile codes in ascending order: 9 characters, 9 bamboos, 9 dots and 7 honors, 34 in
     * all. It stops at the first code for which testWinTile succeeds. Each attempt overwrites
     * currentTile and may overwrite winTile, so after a true result both describe the code that
     * completed the hand. After a false result currentTile is left at 37.
     */
    public static boolean canWinWithAnyTile(byte[] kongTiles, byte[] meldTiles, byte[] concealed) {
        for (int v = 1; v <= 9; v++) {
            if (testWinTile((byte) v, kongTiles, meldTiles, concealed)) {
                return true;
            }
        }
        for (int v = 11; v <= 19; v++) {
            if (testWinTile((byte) v, kongTiles, meldTiles, concealed)) {
                return true;
            }
        }
        for (int v = 21; v <= 29; v++) {
            if (testWinTile((byte) v, kongTiles, meldTiles, concealed)) {
                return true;
            }
        }
        for (int v = 31; v <= 37; v++) {
            if (testWinTile((byte) v, kongTiles, meldTiles, concealed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a code from -1 to 4. The scan over concealed runs first and returns at the first
     * element that occurs four times in concealed (0) or three times in meldTiles (1), so those
     * codes take precedence. Next, on the seat's own turn, three of tile in meldTiles gives 2, or
     * three in concealed gives 3. On another seat's discard, three in concealed gives 4. Anything
     * else gives -1. concealed must not be null.
     */
    public static int classifyKong(byte tile, boolean ownTurn, byte[] meldTiles, byte[] concealed) {
        // concealed is read for its length, so it must not be null. meldTiles may be null, because
        // countTile treats null as empty. Every element is counted again on each pass, so the loop
        // takes quadratic time. Example: concealed [5,5,5,5,9] returns 0 at k=0, before tile or
        // ownTurn are looked at.
        int n = concealed.length;
        for (int k = 0; k < n; k++) {
            // A code held four times in concealed returns 0 even when it differs from tile.
            if (countTile(concealed[k], concealed) == 4) {
                return 0;
            }
            if (countTile(concealed[k], meldTiles) == 3) {
                return 1;
            }
        }
        // Example for this branch: tile 12 with meldTiles [12,12,12] gives 2, but only when no
        // element of concealed matched in the loop. If concealed also held a 12, the loop would
        // have returned 1 first.
        if (ownTurn) {
            if (countTile(tile, meldTiles) == 3) {
                return 2;
            }
            if (countTile(tile, concealed) == 3) {
                return 3;
            }
        } else {
            if (countTile(tile, concealed) == 3) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * A null array counts as zero copies and so gives false.
     */
    public static boolean hasTwoOrMore(byte value, byte[] array) {
        int c = countTile(value, array);
        if (c >= 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns three flags for the runs testValue could complete: index 0 when it is the top of
     * (v-2, v-1, v), index 1 when it is the middle of (v-1, v, v+1), and index 2 when it is the
     * bottom of (v, v+1, v+2). Only presence is checked. A run cannot cross a suit border, because
     * it would need code 0, 10, 20 or 30, and no tile uses those. Example: v 5 with 3, 4 and 6
     * present gives {true, true, false}.
     */
    public static boolean[] findChows(byte testValue, byte[] array) {
        boolean[] result = new boolean[]{false, false, false};
        // Codes of 30 and above never form runs, so all three flags stay false.
        if (testValue >= 30) {
            return result;
        }
        if (indexOfTile((byte) (testValue - 2), array) >= 0 && indexOfTile((byte) (testValue - 1), array) >= 0) {
            result[0] = true;
        } else {
            result[0] = false;
        }
        if (indexOfTile((byte) (testValue - 1), array) >= 0 && indexOfTile((byte) (testValue + 1), array) >= 0) {
            result[1] = true;
        } else {
            result[1] = false;
        }
        if (indexOfTile((byte) (testValue + 1), array) >= 0 && indexOfTile((byte) (testValue + 2), array) >= 0) {
            result[2] = true;
        } else {
            result[2] = false;
        }
        return result;
    }

    /**
     * Tests whether the tiles split into groups of three with no pair left over. The array must be
     * sorted, because array[0] is taken as the smallest tile. With runs allowed, the smallest tile
     * must start either a triplet or a run. A triplet is tried first when three copies exist, and
     * this loses no valid split, since three equal runs x, x+1, x+2 regroup as three triplets. A
     * null array throws. The caller's array is never reordered, because every removal yields a new
     * array.
     */
    public static boolean canDecompose(byte[] array, boolean allowRuns) {
        int n = array.length;
        // Length 0 returns true at once, and lengths 3 and 6 go on to the split. Lengths such as
        // 2, 4 or 5 return false.
        if (n <= 0 || n % 3 != 0) {
            if (n == 0) {
                return true;
            } else {
                return false;
            }
        }
        if (allowRuns) {
            // Each pass removes exactly three tiles, so n / 3 passes use up the whole array if no
            // pass fails.
            int numGroups = n / 3;
            for (int i = 0; i < numGroups; i++) {
                byte smallest = array[0];
                // Example [2,3,4,4,4,4]: pass one finds a single 2, so the run 2,3,4 is removed
                // and [4,4,4] is left. Pass two removes that triplet, and the method returns true.
                if (countTile(smallest, array) >= 3) {
                    array = removeTile(smallest, array);
                    array = removeTile(smallest, array);
                    array = removeTile(smallest, array);
                    array = sortTiles(array);
                } else if (indexOfTile((byte) (smallest + 1), array) >= 0 && indexOfTile((byte) (smallest + 2), array) >= 0) {
                    array = removeTile(smallest, array);
                    array = removeTile((byte) (smallest + 1), array);
                    array = removeTile((byte) (smallest + 2), array);
                    array = sortTiles(array);
                } else {
                    return false;
                }
            }
        } else {
            // Without runs, each group must be exactly three copies of the smallest code. Four
            // copies fail because the count test needs exactly 3. isWinningHand uses this mode for
            // honors.
            int numTriplets = n / 3;
            for (int i = 0; i < numTriplets; i++) {
                byte smallest = array[0];
                if (countTile(smallest, array) == 3) {
                    array = removeTile(smallest, array);
                    array = removeTile(smallest, array);
                    array = removeTile(smallest, array);
                    array = sortTiles(array);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when every element of firstSet occurs exactly once in secondSet. An empty firstSet
     * gives true. firstSet must not be null. A null secondSet counts as empty, so it fails for any
     * non-empty firstSet. Repeated elements of firstSet are each checked against secondSet, not
     * against each other.
     */
    public static boolean allCountOne(byte[] firstSet, byte[] secondSet) {
        for (byte tile : firstSet) {
            int count = countTile(tile, secondSet);
            if (count != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests the standard shape of one pair plus groups of three, suit by suit, so no run spans two
     * suits. Each suit is collected into its own array and sorted, as canDecompose and
     * findPairTiles need. Codes outside the four ranges are skipped and take no part. On success
     * winTile holds the pair tile, which later predicates read. On failure winTile keeps its
     * previous value.
     */
    public static boolean isWinningHand(byte[] fullHand) {
        if (fullHand == null) {
            return false;
        }
        int n = fullHand.length;
        byte[] characters = new byte[0];
        byte[] bamboos = new byte[0];
        byte[] dots = new byte[0];
        byte[] honors = new byte[0];

        // Each append creates a new array, so the hand passed in is never modified here.
        for (int i = 0; i < n; i++) {
            if (fullHand[i] >= 1 && fullHand[i] <= 9) {
                characters = appendTile(fullHand[i], characters);
            } else if (fullHand[i] >= 11 && fullHand[i] <= 19) {
                bamboos = appendTile(fullHand[i], bamboos);
            } else if (fullHand[i] >= 21 && fullHand[i] <= 29) {
                dots = appendTile(fullHand[i], dots);
            } else if (fullHand[i] >= 31 && fullHand[i] <= 37) {
                honors = appendTile(fullHand[i], honors);
            }
        }

        characters = sortTiles(characters);
        bamboos = sortTiles(bamboos);
        dots = sortTiles(dots);
        honors = sortTiles(honors);

        int charCount = characters.length;
        int bambooCount = bamboos.length;
        int dotCount = dots.length;
        int honorCount = honors.length;

        // The pair's suit is the one whose size leaves remainder 2 mod 3, and every other suit
        // must split into groups with no pair. Suits are tried in a fixed order, and only the
        // first with remainder 2 is examined. Example: 5 characters and 3 bamboos means the
        // characters hold the pair.
        if (charCount % 3 == 2) {
            // Honors are split with runs turned off, so they can only form triplets.
            if (canDecompose(bamboos, true) && canDecompose(dots, true) && canDecompose(honors, false)) {
                // Each distinct pair candidate in the characters is tried in ascending order, and
                // the first one that leaves a splittable rest wins.
                byte[] pairs = findPairTiles(characters);
                if (pairs != null) {
                    int pairCount = pairs.length;
                    for (int i = 0; i < pairCount; i++) {
                        // Removing the candidate twice takes out the pair. Example: characters
                        // [1,1,1,2,3] give candidates [1]. Removing two 1s leaves [1,2,3], which
                        // splits as a run, so winTile becomes 1.
                        byte[] remainingChars = removeTile(pairs[i], characters);
                        if (canDecompose(sortTiles(removeTile(pairs[i], remainingChars)), true)) {
                            winTile = pairs[i];
                            return true;
                        }
                    }
                }
            } else {
                // The other suits already fail to split, so no choice of pair can help, and the
                // hand is rejected without trying any candidate.
                return false;
            }
        } else if (bambooCount % 3 == 2) {
            // Same steps with the bamboos holding the pair. Characters and dots must split with
            // runs allowed, and honors without runs.
            if (canDecompose(characters, true) && canDecompose(dots, true) && canDecompose(honors, false)) {
                byte[] pairs = findPairTiles(bamboos);
                if (pairs != null) {
                    int pairCount = pairs.length;
                    for (int i = 0; i < pairCount; i++) {
                        byte[] remainingBamboos = removeTile(pairs[i], bamboos);
                        if (canDecompose(sortTiles(removeTile(pairs[i], remainingBamboos)), true)) {
                            winTile = pairs[i];
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        } else if (dotCount % 3 == 2) {
            // Same steps with the dots holding the pair.
            if (canDecompose(characters, true) && canDecompose(bamboos, true) && canDecompose(honors, false)) {
                byte[] pairs = findPairTiles(dots);
                if (pairs != null) {
                    int pairCount = pairs.length;
                    for (int i = 0; i < pairCount; i++) {
                        byte[] remainingDots = removeTile(pairs[i], dots);
                        if (canDecompose(sortTiles(removeTile(pairs[i], remainingDots)), true)) {
                            winTile = pairs[i];
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        } else if (honorCount % 3 == 2) {
            // Honors hold the pair here, so every suit must split with runs allowed.
            if (canDecompose(characters, true) && canDecompose(bamboos, true) && canDecompose(dots, true)) {
                byte[] pairs = findPairTiles(honors);
                if (pairs != null) {
                    int pairCount = pairs.length;
                    for (int i = 0; i < pairCount; i++) {
                        byte[] remainingHonors = removeTile(pairs[i], honors);
                        // The honors left after the pair must split as triplets only.
                        if (canDecompose(sortTiles(removeTile(pairs[i], remainingHonors)), false)) {
                            winTile = pairs[i];
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        }
        // Reached when no suit size has remainder 2, or when every pair candidate left a rest that
        // would not split.
        return false;
    }

    /**
     * The checks run in this order and stop at the first match. The first three set winTile to -1
     * on success. hasKnittedStraight goes through isWinningHand and so stores a real pair tile.
     */
    public static boolean isSpecialWin(byte[] kongTiles, byte[] meldTiles, byte[] concealed) {
        // isSevenPairsOrQuads returns false at once when kongTiles or meldTiles holds any tile.
        // When it succeeds it stores -1 in winTile.
        if (isSevenPairsOrQuads(kongTiles, meldTiles, concealed)) {
            return true;
        }
        if (isThirteenOrphans(kongTiles, meldTiles, concealed)) {
            return true;
        }
        if (isLesserHonorsAndKnitted(kongTiles, meldTiles, concealed)) {
            return true;
        }
        if (hasKnittedStraight(kongTiles, meldTiles, concealed)) {
            return true;
        }
        return false;
    }

    public static boolean testWinTile(byte testTile, byte[] kongTiles, byte[] meldTiles, byte[] concealed) {
        boolean result = false;
        // currentTile must be set before any check runs. isEdgeWait, isCenterWait, isWinTilePair
        // and isLastOfItsKind read it instead of taking the tile as a parameter, and it keeps this
        // value after the call returns.
        currentTile = testTile;
        // Only concealed plus the candidate go through the standard-shape test. kongTiles and
        // meldTiles take part only in the special-hand checks. appendTile returns a fresh array,
        // so sorting it leaves concealed unchanged.
        byte[] testHand = sortTiles(appendTile(testTile, concealed));
        // The or short-circuits. When the standard shape succeeds, the special checks never run,
        // so winTile keeps the pair tile rather than -1.
        if (isWinningHand(testHand) || isSpecialWin(kongTiles, meldTiles, testHand)) {
            result = true;
        }
        sortTiles(removeTile(testTile, testHand));
        return result;
    }

    /**
     * True when currentTile occurs exactly three times across discards[0..3], melds[0..3] and
     * tableKongs together. discards and melds need at least four rows each.
     */
    private static boolean isLastOfItsKind(byte[] kongTiles, byte[] meldTiles, byte[] concealed, byte[][] discards, byte[][] melds, byte[] tableKongs) {
        // kongTiles, meldTiles and concealed are not read; only the table rows are counted.
        // Example: two copies in discards[1] and one in tableKongs total 3, which returns true. A
        // fourth copy anywhere in those rows makes it false.
        int total = countTile(currentTile, discards[0]) + countTile(currentTile, discards[1]) + countTile(currentTile, discards[2]) + countTile(currentTile, discards[3]) + countTile(currentTile, melds[0]) + countTile(currentTile, melds[1]) + countTile(currentTile, melds[2]) + countTile(currentTile, melds[3]) + countTile(currentTile, tableKongs);
        if (total == 3) {
            return true;
        }
        return false;
    }

    /**
     * True only when how is -1.
     */
    private static boolean isSelfDrawn(byte[] kongTiles, byte[] meldTiles, byte[] concealed, int how) {
        if (how == -1) {
            return true;
        }
        return false;
    }

    /**
     * The wind code follows from dealer - winner taken mod 4: 0 gives 31, 1 or -3 gives 34, 2
     * or -2 gives 32, and -1 or 3 gives 33. Example: dealer 0 and winner 1 give -1, so at least three
     * of 33 are needed. Counts cover kongTiles, meldTiles and concealed together.
     */
    private static boolean hasSeatWindPung(byte[] kongTiles, byte[] meldTiles, byte[] concealed, int dealer, int winner) {
        // Kong, meld and concealed tiles are counted together, and the test is three or more
        // copies, so a kong of four also qualifies.
        byte[] fullHand = concatTiles(kongTiles, concatTiles(meldTiles, concealed));
        if ((dealer - winner == 1 || dealer - winner == -3) && countTile((byte) 34, fullHand) >= 3) {
            return true;
        } else if ((dealer - winner == -1 || dealer - winner == 3) && countTile((byte) 33, fullHand) >= 3) {
            return true;
        } else if ((dealer - winner == 2 || dealer - winner == -2) && countTile((byte) 32, fullHand) >= 3) {
            return true;
        } else if (dealer == winner && countTile((byte) 31, fullHand) >= 3) {
            return true;
        }
        return false;
    }

    // Returns the ids of all scoring patterns that the hand satisfies.
    public static byte[] collectYaku(byte[] kongTiles, byte[] kongKinds, byte[] meldTiles, byte[] concealed, byte[][] discards, byte[][] melds, byte[] tableKongs, int dealer, int winner, int how, int tilesDrawn, int prevailingWind) {
        // Ids are appended in ascending order from 1 to 80, so the result is sorted with no
        // repeats. Many ids carry extra negated checks so a pattern is not listed alongside
        // another id that covers it. The arrays reach the predicates as (h, e, fixed) =
        // (kongTiles, meldTiles, concealed). The kong counters and the slot checks are the
        // exception and receive kongKinds as h. isAllFives, isOutsideHand and isWinTilePair read
        // winTile. Every predicate that calls isWinningHand successfully can overwrite winTile, as
        // can the special checks that store -1, so its value at those points depends on the checks
        // run before them.
        byte[] yakuList = new byte[0];

        // isGreatWinds only counts copies, so id 1 is listed for any hand with three or more of
        // each of codes 31 to 34, whatever the other tiles are.
        if (isGreatWinds(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 1, yakuList);
        }
        if (isGreatDragons(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 2, yakuList);
        }
        if (isAllGreen(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 3, yakuList);
        }
        if (isNineGates(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 4, yakuList);
        }
        if (hasFourKongs(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 5, yakuList);
        }
        if (isSevenShiftedPairs(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 6, yakuList);
        }
        // When isThirteenOrphans holds it stores -1 in winTile, before any later predicate reads
        // winTile.
        if (isThirteenOrphans(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 7, yakuList);
        }
        if (isAllTerminals(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 8, yakuList);
        }
        if (isLittleWinds(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 9, yakuList);
        }
        if (isLittleDragons(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 10, yakuList);
        }
        if (isAllHonors(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 11, yakuList);
        }
        // hasFourConcealedPungs calls isWinningHand once for each concealed triplet. It can
        // therefore change winTile before isPureTerminalChows and the later checks run.
        if (hasFourConcealedPungs(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 12, yakuList);
        }
        if (isPureTerminalChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 13, yakuList);
        }
        if (hasConsecutiveQuads(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 14, yakuList);
        }
        if (hasConsecutiveTriples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 15, yakuList);
        }
        if (hasFourShiftedChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 16, yakuList);
        }
        if (hasThreeKongs(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 17, yakuList);
        }
        // Id 18 is dropped when every tile is a 1 or 9 of a suit, because id 8 has already
        // matched.
        if (isMixedTerminals(kongTiles, meldTiles, concealed) && !isAllTerminals(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 18, yakuList);
        }
        // isSevenPairsOrQuads runs again here and, when it holds, stores -1 in winTile. Unless a
        // later isWinningHand call overwrites that value, isAllFives below then rejects the hand
        // at its winTile test.
        if (isSevenPairsOrQuads(kongTiles, meldTiles, concealed) && !isPureTerminalChows(kongTiles, meldTiles, concealed) && !isSevenShiftedPairs(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 19, yakuList);
        }
        if (isGreaterHonorsAndKnitted(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 20, yakuList);
        }
        if (isAllEvenTiles(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 21, yakuList);
        }
        // Id 22 is dropped when the single-suit hand also matches the nine-gate, shifted-pairs or
        // terminal-chow pattern listed earlier.
        if (isSingleSuit(kongTiles, meldTiles, concealed) && !isNineGates(kongTiles, meldTiles, concealed) && !isSevenShiftedPairs(kongTiles, meldTiles, concealed) && !isPureTerminalChows(kongTiles, meldTiles, concealed) && (!isAllGreen(kongTiles, meldTiles, concealed) || (countTile((byte) 36, kongTiles) <= 0 && countTile((byte) 36, meldTiles) <= 0 && countTile((byte) 36, concealed) <= 0))) {
            yakuList = appendTile((byte) 22, yakuList);
        }
        if (isPureTripleChow(kongTiles, meldTiles, concealed) && !hasConsecutiveQuads(kongTiles, meldTiles, concealed) && !hasConsecutiveTriples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 23, yakuList);
        }
        // Id 24 needs three consecutive triplets. It is dropped when four consecutive triplets or
        // three consecutive quads were found.
        if (hasPureShiftedPungs(kongTiles, meldTiles, concealed) && !hasConsecutiveQuads(kongTiles, meldTiles, concealed) && !hasConsecutiveTriples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 24, yakuList);
        }
        // The next three range checks exclude one another for a non-empty hand, since the number
        // groups 7 to 9, 4 to 6 and 1 to 3 do not overlap. An empty hand passes all three.
        if (isAllHighSimples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 25, yakuList);
        }
        if (isAllMiddleSimples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 26, yakuList);
        }
        if (isAllLowSimples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 27, yakuList);
        }
        // hasFullSuitRun only needs each of the nine numbers of one suit to be present. It does
        // not test how the other tiles group.
        if (hasFullSuitRun(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 28, yakuList);
        }
        if (isThreeSuitedTerminalChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 29, yakuList);
        }
        // Id 30 is not listed when hasFourShiftedChows holds.
        if (hasPureShiftedChows(kongTiles, meldTiles, concealed) && !hasFourShiftedChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 30, yakuList);
        }
        // When winTile is still -1 at this point, for example after a special check above held
        // with nothing overwriting it, isAllFives fails and id 31 is not listed.
        if (isAllFives(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 31, yakuList);
        }
        // Id 32 is dropped when the hand holds only 1s and 9s of the suits.
        if (hasSameNumberInThreeSuits(kongTiles, meldTiles, concealed) && !isAllTerminals(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 32, yakuList);
        }
        // hasThreeConcealedPungs, like the four-pung count, calls isWinningHand for each concealed
        // triplet and can change winTile.
        if (hasThreeConcealedPungs(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 33, yakuList);
        }
        // Id 34 is listed only when the greater form fails. A hand with all seven codes 31 to 37
        // once each therefore gets id 20 instead.
        if (isLesserHonorsAndKnitted(kongTiles, meldTiles, concealed) && !isGreaterHonorsAndKnitted(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 34, yakuList);
        }
        // hasKnittedStraight reads TileSets.knittedRows. When it succeeds, winTile holds the pair
        // of the tiles left after the knitted row is removed.
        if (hasKnittedStraight(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 35, yakuList);
        }
        // Ids 36 and 37 are dropped when the narrower 7-to-9 or 1-to-3 checks above matched.
        if (hasOnlyHigherSimples(kongTiles, meldTiles, concealed) && !isAllHighSimples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 36, yakuList);
        }
        if (isAllLowerHalfSimples(kongTiles, meldTiles, concealed) && !isAllLowSimples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 37, yakuList);
        }
        // Id 38 needs three of the codes 31 to 34 as triplets. It is dropped when all four are
        // triplets, or when the fourth code is the pair.
        if (hasThreeWinds(kongTiles, meldTiles, concealed) && !isGreatWinds(kongTiles, meldTiles, concealed) && !isLittleWinds(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 38, yakuList);
        }
        // hasMixedStraight, hasMixedTripleChow, hasMixedShiftedPungs and hasMixedShiftedChows read
        // only meldTiles and concealed; kongTiles takes no part in them.
        if (hasMixedStraight(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 39, yakuList);
        }
        if (isReversible(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 40, yakuList);
        }
        if (hasMixedTripleChow(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 41, yakuList);
        }
        if (hasMixedShiftedPungs(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 42, yakuList);
        }
        if (isChickenHand(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 43, yakuList);
        }
        // Ids 44 to 46 depend only on how and tilesDrawn. how -3 gives 44 and how -2 gives 46. Any
        // other how except -1 gives 45 when tilesDrawn is 136. how -1 gives none of the three.
        if (isLastTileDraw(kongTiles, meldTiles, concealed, how)) {
            yakuList = appendTile((byte) 44, yakuList);
        }
        if (isLastTileClaim(kongTiles, meldTiles, concealed, how, tilesDrawn)) {
            yakuList = appendTile((byte) 45, yakuList);
        }
        if (isOutWithReplacementTile(kongTiles, meldTiles, concealed, how)) {
            yakuList = appendTile((byte) 46, yakuList);
        }
        if (isRobbingTheKong(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 47, yakuList);
        }
        // Id 48 counts four codes held three or four times. It is dropped for the listed patterns
        // that already cover four triplets, such as isGreatWinds or hasFourConcealedPungs.
        if (hasFourGroups(kongTiles, meldTiles, concealed) && !isGreatWinds(kongTiles, meldTiles, concealed) && !isAllTerminals(kongTiles, meldTiles, concealed) && !isAllHonors(kongTiles, meldTiles, concealed) && !hasFourConcealedPungs(kongKinds, meldTiles, concealed) && !hasConsecutiveTriples(kongTiles, meldTiles, concealed) && !isMixedTerminals(kongTiles, meldTiles, concealed) && !isAllEvenTiles(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 48, yakuList);
        }
        // Id 49 is dropped for the all-green hand, whose allowed codes mix bamboos with code 36.
        if (isHalfFlush(kongTiles, meldTiles, concealed) && !isAllGreen(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 49, yakuList);
        }
        if (hasMixedShiftedChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 50, yakuList);
        }
        // Id 51 needs tiles of all five kinds. It is dropped for thirteen orphans and for both
        // knitted-honor forms.
        if (hasAllFiveKinds(kongTiles, meldTiles, concealed) && !isThirteenOrphans(kongTiles, meldTiles, concealed) && !isGreaterHonorsAndKnitted(kongTiles, meldTiles, concealed) && !isLesserHonorsAndKnitted(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 51, yakuList);
        }
        if (isMeldedHand(kongTiles, meldTiles, concealed, how)) {
            yakuList = appendTile((byte) 52, yakuList);
        }
        // The kong counters from here on read kongKinds in blocks of four. They differ only in the
        // value compared, 0 or 1, and in the count required.
        if (hasTwoConcealedKongs(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 53, yakuList);
        }
        // Id 54 is dropped when all of codes 35 to 37 reach three copies, or when one of them is
        // exactly a pair and the other two are triplets.
        if (hasTwoDragonTriplets(kongTiles, meldTiles, concealed) && !isGreatDragons(kongTiles, meldTiles, concealed) && !isLittleDragons(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 54, yakuList);
        }
        // isOutsideHand rejects the hand when winTile is -1, so a special shape stored just before
        // and not overwritten makes id 55 fail.
        if (isOutsideHand(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 55, yakuList);
        }
        // Id 56 is listed only when none of these five shapes holds: seven pairs, thirteen
        // orphans, shifted pairs and both knitted forms. isSevenPairsOrQuads stores -1 in winTile
        // again when it holds.
        if (isFullyConcealed(kongKinds, meldTiles, concealed, how) && !isSevenShiftedPairs(kongTiles, meldTiles, concealed) && !isThirteenOrphans(kongTiles, meldTiles, concealed) && !isSevenPairsOrQuads(kongTiles, meldTiles, concealed) && !isGreaterHonorsAndKnitted(kongTiles, meldTiles, concealed) && !isLesserHonorsAndKnitted(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 56, yakuList);
        }
        if (hasTwoMeldedKongs(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 57, yakuList);
        }
        // tableKongs is passed as the extra row counted together with discards and melds.
        if (isLastOfItsKind(kongTiles, meldTiles, concealed, discards, melds, tableKongs) && !isRobbingTheKong(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 58, yakuList);
        }
        if (hasDragonTriplet(kongTiles, meldTiles, concealed) && !isGreatDragons(kongTiles, meldTiles, concealed) && !isLittleDragons(kongTiles, meldTiles, concealed) && !hasTwoDragonTriplets(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 59, yakuList);
        }
        // The prevalent-wind and seat-wind checks both count kong tiles too. Each id is dropped
        // when all four codes 31 to 34 are triplets.
        if (hasPrevalentWindPung(kongTiles, meldTiles, concealed, prevailingWind) && !isGreatWinds(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 60, yakuList);
        }
        if (hasSeatWindPung(kongTiles, meldTiles, concealed, dealer, winner) && !isGreatWinds(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 61, yakuList);
        }
        if (isConcealedHand(kongKinds, meldTiles, concealed, how) && !hasFourConcealedPungs(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 62, yakuList);
        }
        if (isAllNonTriplets(kongTiles, meldTiles, concealed) && !isPureTerminalChows(kongTiles, meldTiles, concealed) && !isThreeSuitedTerminalChows(kongTiles, meldTiles, concealed) && !isSevenShiftedPairs(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 63, yakuList);
        }
        // hasQuad ignores kongTiles, so only four copies spread over meldTiles and concealed count
        // here. Kongs are counted separately by ids 53, 57, 67 and 74.
        if (hasQuad(kongTiles, meldTiles, concealed) && !hasConsecutiveQuads(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 64, yakuList);
        }
        if (hasDoublePung(kongTiles, meldTiles, concealed) && !isAllTerminals(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 65, yakuList);
        }
        if (hasTwoConcealedPungs(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 66, yakuList);
        }
        if (hasConcealedKong(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 67, yakuList);
        }
        // Id 68 is dropped when a narrower no-terminal pattern above already holds: all even, all
        // 4 to 6, or all fives.
        if (hasNoTerminalOrHonor(kongTiles, meldTiles, concealed) && !isAllEvenTiles(kongTiles, meldTiles, concealed) && !isAllMiddleSimples(kongTiles, meldTiles, concealed) && !isAllFives(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 68, yakuList);
        }
        if (hasPureDoubleChow(kongTiles, meldTiles, concealed) && !hasConsecutiveQuads(kongTiles, meldTiles, concealed) && !isSevenShiftedPairs(kongTiles, meldTiles, concealed) && !isPureTerminalChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 69, yakuList);
        }
        if (hasMixedDoubleChow(kongTiles, meldTiles, concealed) && !isThreeSuitedTerminalChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 70, yakuList);
        }
        if (hasSixRun(kongTiles, meldTiles, concealed) && !isSevenShiftedPairs(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 71, yakuList);
        }
        if (hasTwoTerminalChows(kongTiles, meldTiles, concealed) && !isPureTerminalChows(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 72, yakuList);
        }
        // Id 73 is dropped for hands already listed as all terminals or mixed terminals.
        if (hasTerminalPung(kongTiles, meldTiles, concealed) && !isAllTerminals(kongTiles, meldTiles, concealed) && !isMixedTerminals(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 73, yakuList);
        }
        if (hasMeldedKong(kongKinds, meldTiles, concealed)) {
            yakuList = appendTile((byte) 74, yakuList);
        }
        // Id 75 is dropped when every tile belongs to the isReversible set.
        if (hasMixedSuits(kongTiles, meldTiles, concealed) && !isReversible(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 75, yakuList);
        }
        // Id 76 lists hands with no code above 30 that no narrower suit, terminal or number-range
        // pattern above has claimed.
        if (isAllBelowHonors(kongTiles, meldTiles, concealed) && !isAllTerminals(kongTiles, meldTiles, concealed) && !isSingleSuit(kongTiles, meldTiles, concealed) && !isAllHighSimples(kongTiles, meldTiles, concealed) && !isAllLowSimples(kongTiles, meldTiles, concealed) && !isThreeSuitedTerminalChows(kongTiles, meldTiles, concealed) && !hasOnlyHigherSimples(kongTiles, meldTiles, concealed) && !isAllLowerHalfSimples(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 76, yakuList);
        }
        // isEdgeWait and isCenterWait read currentTile, which holds whatever tile was last stored
        // there, for example by testWinTile. Each of them calls isWinningHand, so winTile can
        // change here just before isWinTilePair reads it.
        if (isEdgeWait(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 77, yakuList);
        }
        if (isCenterWait(kongTiles, meldTiles, concealed)) {
            yakuList = appendTile((byte) 78, yakuList);
        }
        // Id 79 needs currentTile to equal winTile as it stands after the wait checks. It is
        // dropped for the five special shapes and for a melded hand.
        if (isWinTilePair(kongTiles, meldTiles, concealed) && !isSevenShiftedPairs(kongTiles, meldTiles, concealed) && !isThirteenOrphans(kongTiles, meldTiles, concealed) && !isSevenPairsOrQuads(kongTiles, meldTiles, concealed) && !isGreaterHonorsAndKnitted(kongTiles, meldTiles, concealed) && !isLesserHonorsAndKnitted(kongTiles, meldTiles, concealed) && !isMeldedHand(kongTiles, meldTiles, concealed, how)) {
            yakuList = appendTile((byte) 79, yakuList);
        }
        if (isSelfDrawn(kongTiles, meldTiles, concealed, how) && !isFullyConcealed(kongKinds, meldTiles, concealed, how)) {
            yakuList = appendTile((byte) 80, yakuList);
        }

        // The list is empty when no check holds.
        return yakuList;
    }

    /**
     * Needs three or more of each of codes 31 to 34 across kong, meld and concealed tiles. A kong
     * of four counts, and the pair and the other groups are not examined.
     */
    private static boolean isGreatWinds(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 31, allTiles) >= 3 && countTile((byte) 32, allTiles) >= 3 && countTile((byte) 33, allTiles) >= 3 && countTile((byte) 34, allTiles) >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Same count test for codes 35, 36 and 37.
     */
    private static boolean isGreatDragons(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 35, allTiles) >= 3 && countTile((byte) 36, allTiles) >= 3 && countTile((byte) 37, allTiles) >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Every tile must be one of 12, 13, 14, 16, 18 or 36, and the first other code returns false.
     * An empty set passes.
     */
    private static boolean isAllGreen(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] != 12 && allTiles[i] != 13 && allTiles[i] != 14 && allTiles[i] != 16 && allTiles[i] != 18 && allTiles[i] != 36) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each suit, needs the 1 and the 9 three or more times and each of 2 to 8 at least once.
     * Example in characters: 1,1,1,2,3,4,5,6,7,8,9,9,9 plus any one character. Tiles from other
     * suits are not checked.
     */
    private static boolean isNineGates(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 1, allTiles) >= 3 && countTile((byte) 2, allTiles) >= 1 && countTile((byte) 3, allTiles) >= 1 && countTile((byte) 4, allTiles) >= 1 && countTile((byte) 5, allTiles) >= 1 && countTile((byte) 6, allTiles) >= 1 && countTile((byte) 7, allTiles) >= 1 && countTile((byte) 8, allTiles) >= 1 && countTile((byte) 9, allTiles) >= 3) return true;
        if (countTile((byte) 11, allTiles) >= 3 && countTile((byte) 12, allTiles) >= 1 && countTile((byte) 13, allTiles) >= 1 && countTile((byte) 14, allTiles) >= 1 && countTile((byte) 15, allTiles) >= 1 && countTile((byte) 16, allTiles) >= 1 && countTile((byte) 17, allTiles) >= 1 && countTile((byte) 18, allTiles) >= 1 && countTile((byte) 19, allTiles) >= 3) return true;
        if (countTile((byte) 21, allTiles) >= 3 && countTile((byte) 22, allTiles) >= 1 && countTile((byte) 23, allTiles) >= 1 && countTile((byte) 24, allTiles) >= 1 && countTile((byte) 25, allTiles) >= 1 && countTile((byte) 26, allTiles) >= 1 && countTile((byte) 27, allTiles) >= 1 && countTile((byte) 28, allTiles) >= 1 && countTile((byte) 29, allTiles) >= 3) return true;
        return false;
    }

    /**
     * Counts kongs by the number of tiles in h, four per kong, so 16 entries mean four kongs. e
     * and fixed are not read.
     */
    private static boolean hasFourKongs(byte[] h, byte[] e, byte[] fixed) {
        if (h.length == 16) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes fixed[0] and fixed[n-1] as the lowest and highest codes, so fixed must be sorted and
     * non-empty. With fourteen tiles, each code exactly twice and a span of 6 leave room only for
     * the seven consecutive codes x to x+6, and these cannot include 10 or 20. Example
     * 2,2,3,3,...,8,8: 8 minus 2 is 6.
     */
    private static boolean isSevenShiftedPairs(byte[] h, byte[] e, byte[] fixed) {
        if (h.length + e.length > 0) {
            return false;
        }
        int n = fixed.length;
        if (fixed[n - 1] - fixed[0] != 6) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (countTile(fixed[i], fixed) != 2) {
                return false;
            }
        }
        return true;
    }

    private static boolean isThirteenOrphans(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        // Rejects the hand if any middle tile, 2 to 8 of a suit, is present.
        if (countTile((byte) 2, allTiles) >= 1 || countTile((byte) 3, allTiles) >= 1 || countTile((byte) 4, allTiles) >= 1 || countTile((byte) 5, allTiles) >= 1 || countTile((byte) 6, allTiles) >= 1 || countTile((byte) 7, allTiles) >= 1 || countTile((byte) 8, allTiles) >= 1 || countTile((byte) 12, allTiles) >= 1 || countTile((byte) 13, allTiles) >= 1 || countTile((byte) 14, allTiles) >= 1 || countTile((byte) 15, allTiles) >= 1 || countTile((byte) 16, allTiles) >= 1 || countTile((byte) 17, allTiles) >= 1 || countTile((byte) 18, allTiles) >= 1 || countTile((byte) 22, allTiles) >= 1 || countTile((byte) 23, allTiles) >= 1 || countTile((byte) 24, allTiles) >= 1 || countTile((byte) 25, allTiles) >= 1 || countTile((byte) 26, allTiles) >= 1 || countTile((byte) 27, allTiles) >= 1 || countTile((byte) 28, allTiles) >= 1) {
            return false;
        }
        // Each of the thirteen codes here must appear at least once. With no middle tiles present,
        // every other tile in the hand can only be an extra copy of one of these codes.
        if (countTile((byte) 1, allTiles) >= 1 && countTile((byte) 9, allTiles) >= 1 && countTile((byte) 11, allTiles) >= 1 && countTile((byte) 19, allTiles) >= 1 && countTile((byte) 21, allTiles) >= 1 && countTile((byte) 29, allTiles) >= 1 && countTile((byte) 31, allTiles) >= 1 && countTile((byte) 32, allTiles) >= 1 && countTile((byte) 33, allTiles) >= 1 && countTile((byte) 34, allTiles) >= 1 && countTile((byte) 35, allTiles) >= 1 && countTile((byte) 36, allTiles) >= 1 && countTile((byte) 37, allTiles) >= 1) {
            winTile = -1;
            return true;
        }
        return false;
    }

    /**
     * Every tile must be a 1 or 9 of a suit, so any honor fails. An empty set passes.
     */
    private static boolean isAllTerminals(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] != 1 && allTiles[i] != 9 && allTiles[i] != 11 && allTiles[i] != 19 && allTiles[i] != 21 && allTiles[i] != 29) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs exactly two of one code among 31 to 34 and three or more of each of the other three.
     * The four cases cover which code is the pair.
     */
    private static boolean isLittleWinds(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 31, allTiles) == 2 && countTile((byte) 32, allTiles) >= 3 && countTile((byte) 33, allTiles) >= 3 && countTile((byte) 34, allTiles) >= 3) return true;
        if (countTile((byte) 32, allTiles) == 2 && countTile((byte) 31, allTiles) >= 3 && countTile((byte) 33, allTiles) >= 3 && countTile((byte) 34, allTiles) >= 3) return true;
        if (countTile((byte) 33, allTiles) == 2 && countTile((byte) 31, allTiles) >= 3 && countTile((byte) 32, allTiles) >= 3 && countTile((byte) 34, allTiles) >= 3) return true;
        if (countTile((byte) 34, allTiles) == 2 && countTile((byte) 31, allTiles) >= 3 && countTile((byte) 32, allTiles) >= 3 && countTile((byte) 33, allTiles) >= 3) return true;
        return false;
    }

    /**
     * Same test over the three codes 35 to 37.
     */
    private static boolean isLittleDragons(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 35, allTiles) == 2 && countTile((byte) 36, allTiles) >= 3 && countTile((byte) 37, allTiles) >= 3) return true;
        if (countTile((byte) 36, allTiles) == 2 && countTile((byte) 35, allTiles) >= 3 && countTile((byte) 37, allTiles) >= 3) return true;
        if (countTile((byte) 37, allTiles) == 2 && countTile((byte) 35, allTiles) >= 3 && countTile((byte) 36, allTiles) >= 3) return true;
        return false;
    }

    /**
     * Rejects any code below 31, so only honor codes pass.
     */
    private static boolean isAllHonors(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        for (byte tile : allTiles) {
            if (tile < 31) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts concealed pungs from two sources. In h (kongKinds when called from collectYaku), each
     * 0 adds one and skips the next three entries, so a kong block counts once. In fixed, a code
     * with exactly three copies counts only if removing them leaves a winning hand. i += 2 skips
     * the other two copies, which relies on fixed being sorted. Example fixed [5,5,5,7,7]: the 5s
     * come out, leaving [7,7], a bare pair, so count becomes 1 and i moves on to 3.
     */
    private static boolean hasFourConcealedPungs(byte[] h, byte[] e, byte[] fixed) {
        int count = 0;
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] == 0) {
                count += 1;
                i += 3;
            }
        }
        int m = fixed.length;
        for (int i = 0; i < m; i++) {
            if (countTile(fixed[i], fixed) == 3) {
                byte[] temp = removeTile(fixed[i], fixed);
                temp = removeTile(fixed[i], temp);
                temp = removeTile(fixed[i], temp);
                // Each successful isWinningHand call here stores its own pair in winTile.
                if (isWinningHand(temp)) {
                    count += 1;
                }
                i += 2;
            }
        }
        if (count == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One suit must hold exactly two each of 1, 2, 3, 5, 7, 8 and 9. That is fourteen tiles with
     * nothing left over.
     */
    private static boolean isPureTerminalChows(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 1, allTiles) == 2 && countTile((byte) 2, allTiles) == 2 && countTile((byte) 3, allTiles) == 2 && countTile((byte) 5, allTiles) == 2 && countTile((byte) 7, allTiles) == 2 && countTile((byte) 8, allTiles) == 2 && countTile((byte) 9, allTiles) == 2) return true;
        if (countTile((byte) 11, allTiles) == 2 && countTile((byte) 12, allTiles) == 2 && countTile((byte) 13, allTiles) == 2 && countTile((byte) 15, allTiles) == 2 && countTile((byte) 17, allTiles) == 2 && countTile((byte) 18, allTiles) == 2 && countTile((byte) 19, allTiles) == 2) return true;
        if (countTile((byte) 21, allTiles) == 2 && countTile((byte) 22, allTiles) == 2 && countTile((byte) 23, allTiles) == 2 && countTile((byte) 25, allTiles) == 2 && countTile((byte) 27, allTiles) == 2 && countTile((byte) 28, allTiles) == 2 && countTile((byte) 29, allTiles) == 2) return true;
        return false;
    }

    /**
     * Looks at the smallest code, or at allTiles[2] when the smallest appears exactly twice and so
     * is taken as a pair sorted first. From there it needs that code and the next two, with four
     * copies each. Example [3,3,5,5,5,5,6,6,6,6,7,7,7,7]: 3 appears twice, so the test starts at 5
     * and succeeds. An empty set throws.
     */
    private static boolean hasConsecutiveQuads(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        byte value = allTiles[0];
        if (countTile(value, allTiles) == 4 && value < 30) {
            if (countTile((byte) (value + 1), allTiles) == 4 && countTile((byte) (value + 2), allTiles) == 4) {
                return true;
            }
        } else if (countTile(value, allTiles) == 2) {
            byte nextValue = allTiles[2];
            if (countTile(nextValue, allTiles) == 4 && countTile((byte) (nextValue + 1), allTiles) == 4 && countTile((byte) (nextValue + 2), allTiles) == 4 && nextValue < 30) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same starting rule as the quad check, but it needs four consecutive codes with exactly three
     * copies each. Example [1,1,2,2,2,3,3,3,4,4,4,5,5,5]: 1 is the pair, so the test starts at
     * allTiles[2], which is 2.
     */
    private static boolean hasConsecutiveTriples(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        byte value = allTiles[0];
        if (countTile(value, allTiles) == 3 && value < 30) {
            if (countTile((byte) (value + 1), allTiles) == 3 && countTile((byte) (value + 2), allTiles) == 3 && countTile((byte) (value + 3), allTiles) == 3) {
                return true;
            }
        } else if (countTile(value, allTiles) == 2) {
            byte nextValue = allTiles[2];
            if (countTile(nextValue, allTiles) == 3 && countTile((byte) (nextValue + 1), allTiles) == 3 && countTile((byte) (nextValue + 2), allTiles) == 3 && countTile((byte) (nextValue + 3), allTiles) == 3 && nextValue < 30) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at the smallest code, or at allTiles[2] after a leading pair, and compares counts
     * with two layouts. Runs shifted by two, x..x+2 up to x+6..x+8, overlap to give counts
     * 1,1,2,1,2,1,2,1,1 over x..x+8. Runs shifted by one give 1,2,3,3,2,1 over x..x+5. Only
     * minimum counts are checked.
     */
    private static boolean hasFourShiftedChows(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        byte value = allTiles[0];
        if (countTile(value, allTiles) == 2) {
            value = allTiles[2];
        }
        if (countTile(value, allTiles) >= 1 && countTile((byte) (value + 1), allTiles) >= 1 && countTile((byte) (value + 2), allTiles) >= 2 && countTile((byte) (value + 3), allTiles) >= 1 && countTile((byte) (value + 4), allTiles) >= 2 && countTile((byte) (value + 5), allTiles) >= 1 && countTile((byte) (value + 6), allTiles) >= 2 && countTile((byte) (value + 7), allTiles) >= 1 && countTile((byte) (value + 8), allTiles) >= 1) return true;
        if (countTile(value, allTiles) >= 1 && countTile((byte) (value + 1), allTiles) >= 2 && countTile((byte) (value + 2), allTiles) >= 3 && countTile((byte) (value + 3), allTiles) >= 3 && countTile((byte) (value + 4), allTiles) >= 2 && countTile((byte) (value + 5), allTiles) >= 1) return true;
        return false;
    }

    /**
     * Twelve kong tiles, four per kong, mean three kongs.
     */
    private static boolean hasThreeKongs(byte[] h, byte[] e, byte[] fixed) {
        if (h.length == 12) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries each code x with two or more copies as the shared tile of three shifted runs in one
     * suit. Shifted by one: runs x-2..x, x-1..x+1 and x..x+2, with counts 1,2,3,2,1. Shifted by
     * two: runs x-2..x, x..x+2 and x+2..x+4, with counts 1,1,2,1,2,1,1. The nine run tiles are
     * removed, and the rest must be a winning hand.
     */
    private static boolean hasPureShiftedChows(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 2) {
                if (countTile((byte) (allTiles[i] - 2), allTiles) >= 1 && countTile((byte) (allTiles[i] - 1), allTiles) >= 2 && countTile((byte) (allTiles[i] + 1), allTiles) >= 2 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile(allTiles[i], allTiles) >= 3) {
                    byte[] temp = removeTile((byte) (allTiles[i] - 2), allTiles);
                    temp = removeTile((byte) (allTiles[i] - 1), temp);
                    temp = removeTile((byte) (allTiles[i] - 1), temp);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    // In a fourteen-tile hand, the five tiles left must be one group and a pair,
                    // and isWinningHand stores that pair in winTile.
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else if (countTile((byte) (allTiles[i] - 2), allTiles) >= 1 && countTile((byte) (allTiles[i] - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 2 && countTile((byte) (allTiles[i] + 3), allTiles) >= 1 && countTile((byte) (allTiles[i] + 4), allTiles) >= 1) {
                    byte[] temp = removeTile((byte) (allTiles[i] - 2), allTiles);
                    temp = removeTile((byte) (allTiles[i] - 1), temp);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 3), temp);
                    temp = removeTile((byte) (allTiles[i] + 4), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * h must be empty, so any kong rejects the hand. The other tiles need three or more of some
     * suit's 1, three or more of some suit's 9, and no 2 to 8 in any suit. Honors are allowed.
     */
    private static boolean isMixedTerminals(byte[] h, byte[] e, byte[] fixed) {
        if (h.length > 0) {
            return false;
        }
        byte[] allTiles = concatTiles(e, fixed);
        if (countTile((byte) 1, allTiles) < 3 && countTile((byte) 11, allTiles) < 3 && countTile((byte) 21, allTiles) < 3) {
            return false;
        }
        if (countTile((byte) 9, allTiles) < 3 && countTile((byte) 19, allTiles) < 3 && countTile((byte) 29, allTiles) < 3) {
            return false;
        }
        if (countTile((byte) 2, allTiles) > 0 || countTile((byte) 3, allTiles) > 0 || countTile((byte) 4, allTiles) > 0 || countTile((byte) 5, allTiles) > 0 || countTile((byte) 6, allTiles) > 0 || countTile((byte) 7, allTiles) > 0 || countTile((byte) 8, allTiles) > 0 || countTile((byte) 12, allTiles) > 0 || countTile((byte) 13, allTiles) > 0 || countTile((byte) 14, allTiles) > 0 || countTile((byte) 15, allTiles) > 0 || countTile((byte) 16, allTiles) > 0 || countTile((byte) 17, allTiles) > 0 || countTile((byte) 18, allTiles) > 0 || countTile((byte) 22, allTiles) > 0 || countTile((byte) 23, allTiles) > 0 || countTile((byte) 24, allTiles) > 0 || countTile((byte) 25, allTiles) > 0 || countTile((byte) 26, allTiles) > 0 || countTile((byte) 27, allTiles) > 0 || countTile((byte) 28, allTiles) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Requires no kong or meld tiles, and every code in fixed must be held exactly two or four
     * times. The length is not checked, and an empty fixed returns true. Success stores -1 in
     * winTile.
     */
    private static boolean isSevenPairsOrQuads(byte[] h, byte[] e, byte[] fixed) {
        if (h.length + e.length > 0) {
            return false;
        }
        int n = fixed.length;
        for (int i = 0; i < n; i++) {
            if (countTile(fixed[i], fixed) != 2 && countTile(fixed[i], fixed) != 4) {
                return false;
            }
        }
        winTile = -1;
        return true;
    }

    /**
     * Needs each of codes 31 to 37 exactly once and no repeated code. Then, for some t from 0 to
     * 5, every tile must occur once in TileSets.knittedRows[t] joined with TileSets.honorTiles.
     * Unlike the lesser form, it leaves winTile unchanged.
     */
    private static boolean isGreaterHonorsAndKnitted(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        if (countTile((byte) 31, allTiles) == 1 && countTile((byte) 32, allTiles) == 1 && countTile((byte) 33, allTiles) == 1 && countTile((byte) 34, allTiles) == 1 && countTile((byte) 35, allTiles) == 1 && countTile((byte) 36, allTiles) == 1 && countTile((byte) 37, allTiles) == 1) {
            for (int i = 0; i < n; i++) {
                if (countTile(allTiles[i], allTiles) != 1) {
                    return false;
                }
            }
            for (int t = 0; t < 6; t++) {
                if (allCountOne(allTiles, concatTiles(TileSets.knittedRows[t], TileSets.honorTiles))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every tile must have at least two copies and be a 2, 4, 6 or 8 of a suit. Any honor, any odd
     * number and any code held only once fails.
     */
    private static boolean isAllEvenTiles(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 2) {
                if (allTiles[i] != 2 && allTiles[i] != 4 && allTiles[i] != 6 && allTiles[i] != 8 && allTiles[i] != 12 && allTiles[i] != 14 && allTiles[i] != 16 && allTiles[i] != 18 && allTiles[i] != 22 && allTiles[i] != 24 && allTiles[i] != 26 && allTiles[i] != 28) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts tiles per suit and puts everything else in one count. The result is true only when
     * one suit has tiles and every other count is zero, so an empty set gives false.
     */
    private static boolean isSingleSuit(byte[] h, byte[] e, byte[] fixed) {
        int characters = 0;
        int bamboos = 0;
        int dots = 0;
        int others = 0;
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] <= 9 && allTiles[i] >= 1) {
                characters += 1;
            } else if (allTiles[i] <= 19 && allTiles[i] >= 11) {
                bamboos += 1;
            } else if (allTiles[i] <= 29 && allTiles[i] >= 21) {
                dots += 1;
            } else {
                others += 1;
            }
        }
        if (characters > 0 && bamboos == 0 && dots == 0 && others == 0) {
            return true;
        } else if (characters == 0 && bamboos > 0 && dots == 0 && others == 0) {
            return true;
        } else if (characters == 0 && bamboos == 0 && dots > 0 && others == 0) {
            return true;
        } else {
            return false;
        }
    }

    // Never holds, so this fan is not scored.
    private static boolean isPureTripleChow(byte[] h, byte[] e, byte[] fixed) {
        return false;
    }

    /**
     * Needs three or more each of x, x+1 and x+2 with x below 30. Codes 10 and 20 never occur, so
     * the three codes share a suit. How the other tiles group is not tested.
     */
    private static boolean hasPureShiftedPungs(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 3 && allTiles[i] < 30) {
                if (countTile((byte) (allTiles[i] + 1), allTiles) >= 3 && countTile((byte) (allTiles[i] + 2), allTiles) >= 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the numbers 7, 8 and 9 of any suit pass, and honors fail. An empty set passes.
     */
    private static boolean isAllHighSimples(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] != 7 && allTiles[i] != 8 && allTiles[i] != 9 && allTiles[i] != 17 && allTiles[i] != 18 && allTiles[i] != 19 && allTiles[i] != 27 && allTiles[i] != 28 && allTiles[i] != 29) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the numbers 4, 5 and 6 of any suit pass.
     */
    private static boolean isAllMiddleSimples(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] != 4 && allTiles[i] != 5 && allTiles[i] != 6 && allTiles[i] != 14 && allTiles[i] != 15 && allTiles[i] != 16 && allTiles[i] != 24 && allTiles[i] != 25 && allTiles[i] != 26) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the numbers 1, 2 and 3 of any suit pass.
     */
    private static boolean isAllLowSimples(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] != 1 && allTiles[i] != 2 && allTiles[i] != 3 && allTiles[i] != 11 && allTiles[i] != 12 && allTiles[i] != 13 && allTiles[i] != 21 && allTiles[i] != 22 && allTiles[i] != 23) {
                return false;
            }
        }
        return true;
    }

    /**
     * One suit must show each number 1 to 9 at least once. The remaining tiles are not examined.
     */
    private static boolean hasFullSuitRun(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 1, allTiles) > 0 && countTile((byte) 2, allTiles) > 0 && countTile((byte) 3, allTiles) > 0 && countTile((byte) 4, allTiles) > 0 && countTile((byte) 5, allTiles) > 0 && countTile((byte) 6, allTiles) > 0 && countTile((byte) 7, allTiles) > 0 && countTile((byte) 8, allTiles) > 0 && countTile((byte) 9, allTiles) > 0) return true;
        if (countTile((byte) 11, allTiles) > 0 && countTile((byte) 12, allTiles) > 0 && countTile((byte) 13, allTiles) > 0 && countTile((byte) 14, allTiles) > 0 && countTile((byte) 15, allTiles) > 0 && countTile((byte) 16, allTiles) > 0 && countTile((byte) 17, allTiles) > 0 && countTile((byte) 18, allTiles) > 0 && countTile((byte) 19, allTiles) > 0) return true;
        if (countTile((byte) 21, allTiles) > 0 && countTile((byte) 22, allTiles) > 0 && countTile((byte) 23, allTiles) > 0 && countTile((byte) 24, allTiles) > 0 && countTile((byte) 25, allTiles) > 0 && countTile((byte) 26, allTiles) > 0 && countTile((byte) 27, allTiles) > 0 && countTile((byte) 28, allTiles) > 0 && countTile((byte) 29, allTiles) > 0) return true;
        return false;
    }

    /**
     * Needs 1-2-3 and 7-8-9 once each in two suits, plus exactly two 5s of the third suit. The
     * three tests cover which suit holds the pair. Example: 1,2,3,7,8,9, then 11,12,13,17,18,19,
     * then 25,25.
     */
    private static boolean isThreeSuitedTerminalChows(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 1, allTiles) == 1 && countTile((byte) 2, allTiles) == 1 && countTile((byte) 3, allTiles) == 1 && countTile((byte) 7, allTiles) == 1 && countTile((byte) 8, allTiles) == 1 && countTile((byte) 9, allTiles) == 1 && countTile((byte) 11, allTiles) == 1 && countTile((byte) 12, allTiles) == 1 && countTile((byte) 13, allTiles) == 1 && countTile((byte) 17, allTiles) == 1 && countTile((byte) 18, allTiles) == 1 && countTile((byte) 19, allTiles) == 1 && countTile((byte) 25, allTiles) == 2) return true;
        if (countTile((byte) 1, allTiles) == 1 && countTile((byte) 2, allTiles) == 1 && countTile((byte) 3, allTiles) == 1 && countTile((byte) 7, allTiles) == 1 && countTile((byte) 8, allTiles) == 1 && countTile((byte) 9, allTiles) == 1 && countTile((byte) 21, allTiles) == 1 && countTile((byte) 22, allTiles) == 1 && countTile((byte) 23, allTiles) == 1 && countTile((byte) 27, allTiles) == 1 && countTile((byte) 28, allTiles) == 1 && countTile((byte) 29, allTiles) == 1 && countTile((byte) 15, allTiles) == 2) return true;
        if (countTile((byte) 11, allTiles) == 1 && countTile((byte) 12, allTiles) == 1 && countTile((byte) 13, allTiles) == 1 && countTile((byte) 17, allTiles) == 1 && countTile((byte) 18, allTiles) == 1 && countTile((byte) 19, allTiles) == 1 && countTile((byte) 21, allTiles) == 1 && countTile((byte) 22, allTiles) == 1 && countTile((byte) 23, allTiles) == 1 && countTile((byte) 27, allTiles) == 1 && countTile((byte) 28, allTiles) == 1 && countTile((byte) 29, allTiles) == 1 && countTile((byte) 5, allTiles) == 2) return true;
        return false;
    }

    /**
     * Tries each character code x with three or more copies whose bamboo x+10 and dot x+20 also
     * reach three. The nine tiles come out, and the rest must be a winning hand. Example x = 4:
     * 4,4,4,14,14,14,24,24,24 plus one group and a pair.
     */
    private static boolean hasSameNumberInThreeSuits(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 3 && allTiles[i] < 10 && countTile((byte) (allTiles[i] + 10), allTiles) >= 3 && countTile((byte) (allTiles[i] + 20), allTiles) >= 3) {
                byte[] temp = removeTile(allTiles[i], allTiles);
                temp = removeTile(allTiles[i], temp);
                temp = removeTile(allTiles[i], temp);
                temp = removeTile((byte) (allTiles[i] + 10), temp);
                temp = removeTile((byte) (allTiles[i] + 10), temp);
                temp = removeTile((byte) (allTiles[i] + 10), temp);
                temp = removeTile((byte) (allTiles[i] + 20), temp);
                temp = removeTile((byte) (allTiles[i] + 20), temp);
                temp = removeTile((byte) (allTiles[i] + 20), temp);
                if (isWinningHand(temp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each kong tile in h must be a 5 of some suit. The other tiles may not include 1, 2, 8 or 9
     * of any suit, because a group holding a 5 spans at most 3 to 7. winTile, the pair, must be a
     * 5. Last, any non-five code held three or more times makes the hand fail if those three
     * copies can be removed with a winning rest, since such a triplet contains no 5.
     */
    private static boolean isAllFives(byte[] h, byte[] e, byte[] fixed) {
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] != 5 && h[i] != 15 && h[i] != 25) {
                return false;
            }
        }
        byte[] allTiles = concatTiles(e, fixed);
        if (countTile((byte) 1, allTiles) > 0 || countTile((byte) 2, allTiles) > 0 || countTile((byte) 8, allTiles) > 0 || countTile((byte) 9, allTiles) > 0 || countTile((byte) 11, allTiles) > 0 || countTile((byte) 12, allTiles) > 0 || countTile((byte) 18, allTiles) > 0 || countTile((byte) 19, allTiles) > 0 || countTile((byte) 21, allTiles) > 0 || countTile((byte) 22, allTiles) > 0 || countTile((byte) 28, allTiles) > 0 || countTile((byte) 29, allTiles) > 0) {
            return false;
        }
        // A winTile of -1 stored by a special check fails here.
        if (winTile != 5 && winTile != 15 && winTile != 25) {
            return false;
        }
        int m = allTiles.length;
        for (int i = 0; i < m; i++) {
            if (allTiles[i] != 5 && allTiles[i] != 15 && allTiles[i] != 25) {
                if (countTile(allTiles[i], allTiles) >= 3) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    if (isWinningHand(temp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same counting as hasFourConcealedPungs, but needs exactly 3.
     */
    private static boolean hasThreeConcealedPungs(byte[] h, byte[] e, byte[] fixed) {
        int count = 0;
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] == 0) {
                count += 1;
                i += 3;
            }
        }
        int m = fixed.length;
        for (int i = 0; i < m; i++) {
            if (countTile(fixed[i], fixed) == 3) {
                byte[] temp = removeTile(fixed[i], fixed);
                temp = removeTile(fixed[i], temp);
                temp = removeTile(fixed[i], temp);
                if (isWinningHand(temp)) {
                    count += 1;
                }
                i += 2;
            }
        }
        if (count == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every tile must be unique and must occur once in some row of TileSets.knittedRows combined
     * with TileSets.honorTiles. Unlike isGreaterHonorsAndKnitted, honors are not required. An empty
     * set passes both loops and returns true. On success winTile becomes -1.
     */
    private static boolean isLesserHonorsAndKnitted(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        for (byte tile : allTiles) {
            if (countTile(tile, allTiles) != 1) {
                return false;
            }
        }
        // Six rows are tried, so TileSets.knittedRows must have at least six.
        for (int t = 0; t < 6; t++) {
            if (allCountOne(allTiles, concatTiles(TileSets.knittedRows[t], TileSets.honorTiles))) {
                winTile = -1;
                return true;
            }
        }
        return false;
    }

    /**
     * t starts at 21, the sum 1+2+...+6. Each row of TileSets.knittedRows that misses a tile
     * subtracts its index plus one, and the break stops checking that row at its first gap. When
     * exactly one row is complete, t ends as that row's index plus one. Example: with only row 2
     * complete, 21-(1+2+4+5+6) gives 3, so row t-1 = 2 is used.
     */
    private static boolean hasKnittedStraight(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int t = 21;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 9; j++) {
                if (countTile(TileSets.knittedRows[i][j], allTiles) < 1) {
                    t = t - i - 1;
                    break;
                }
            }
        }
        // t of 0 means no row was complete. Otherwise the nine tiles of the chosen row are
        // removed, and the rest must be a winning hand, which also sets winTile.
        if (t > 0) {
            for (int j = 0; j < 9; j++) {
                allTiles = removeTile(TileSets.knittedRows[t - 1][j], allTiles);
            }
            if (isWinningHand(allTiles)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects the numbers 1 to 5 in any suit and every code 31 to 37, so only 6 to 9 pass.
     */
    private static boolean hasOnlyHigherSimples(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] <= 5 && allTiles[i] >= 1 || allTiles[i] <= 15 && allTiles[i] >= 11 || allTiles[i] <= 25 && allTiles[i] >= 21 || allTiles[i] <= 37 && allTiles[i] >= 31) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects the numbers 5 to 9 and the codes 31 to 37, so only 1 to 4 pass.
     */
    private static boolean isAllLowerHalfSimples(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] <= 9 && allTiles[i] >= 5 || allTiles[i] <= 19 && allTiles[i] >= 15 || allTiles[i] <= 29 && allTiles[i] >= 25 || allTiles[i] <= 37 && allTiles[i] >= 31) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any three of codes 31 to 34 held three or more times each. The fourth code is not checked.
     */
    private static boolean hasThreeWinds(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 31, allTiles) >= 3 && countTile((byte) 32, allTiles) >= 3 && countTile((byte) 33, allTiles) >= 3) return true;
        if (countTile((byte) 31, allTiles) >= 3 && countTile((byte) 32, allTiles) >= 3 && countTile((byte) 34, allTiles) >= 3) return true;
        if (countTile((byte) 31, allTiles) >= 3 && countTile((byte) 33, allTiles) >= 3 && countTile((byte) 34, allTiles) >= 3) return true;
        if (countTile((byte) 32, allTiles) >= 3 && countTile((byte) 33, allTiles) >= 3 && countTile((byte) 34, allTiles) >= 3) return true;
        return false;
    }

    /**
     * Tries the six ways to spread 1-2-3, 4-5-6 and 7-8-9 over the three suits, one run per suit,
     * in a fixed order. Because the chain is else-if, only the first layout whose nine tiles are
     * all present is tested; if its rest is not a winning hand, later layouts are not tried. Kong
     * tiles in h are left out.
     */
    private static boolean hasMixedStraight(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        if (countTile((byte) 1, allTiles) >= 1 && countTile((byte) 2, allTiles) >= 1 && countTile((byte) 3, allTiles) >= 1 && countTile((byte) 14, allTiles) >= 1 && countTile((byte) 15, allTiles) >= 1 && countTile((byte) 16, allTiles) >= 1 && countTile((byte) 27, allTiles) >= 1 && countTile((byte) 28, allTiles) >= 1 && countTile((byte) 29, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 29, removeTile((byte) 28, removeTile((byte) 27, removeTile((byte) 16, removeTile((byte) 15, removeTile((byte) 14, removeTile((byte) 3, removeTile((byte) 2, removeTile((byte) 1, allTiles))))))))))) {
                return true;
            }
        } else if (countTile((byte) 1, allTiles) >= 1 && countTile((byte) 2, allTiles) >= 1 && countTile((byte) 3, allTiles) >= 1 && countTile((byte) 24, allTiles) >= 1 && countTile((byte) 25, allTiles) >= 1 && countTile((byte) 26, allTiles) >= 1 && countTile((byte) 17, allTiles) >= 1 && countTile((byte) 18, allTiles) >= 1 && countTile((byte) 19, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 19, removeTile((byte) 18, removeTile((byte) 17, removeTile((byte) 26, removeTile((byte) 25, removeTile((byte) 24, removeTile((byte) 3, removeTile((byte) 2, removeTile((byte) 1, allTiles))))))))))) {
                return true;
            }
        } else if (countTile((byte) 11, allTiles) >= 1 && countTile((byte) 12, allTiles) >= 1 && countTile((byte) 13, allTiles) >= 1 && countTile((byte) 4, allTiles) >= 1 && countTile((byte) 5, allTiles) >= 1 && countTile((byte) 6, allTiles) >= 1 && countTile((byte) 27, allTiles) >= 1 && countTile((byte) 28, allTiles) >= 1 && countTile((byte) 29, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 29, removeTile((byte) 28, removeTile((byte) 27, removeTile((byte) 6, removeTile((byte) 5, removeTile((byte) 4, removeTile((byte) 13, removeTile((byte) 12, removeTile((byte) 11, allTiles))))))))))) {
                return true;
            }
        } else if (countTile((byte) 11, allTiles) >= 1 && countTile((byte) 12, allTiles) >= 1 && countTile((byte) 13, allTiles) >= 1 && countTile((byte) 24, allTiles) >= 1 && countTile((byte) 25, allTiles) >= 1 && countTile((byte) 26, allTiles) >= 1 && countTile((byte) 7, allTiles) >= 1 && countTile((byte) 8, allTiles) >= 1 && countTile((byte) 9, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 9, removeTile((byte) 8, removeTile((byte) 7, removeTile((byte) 26, removeTile((byte) 25, removeTile((byte) 24, removeTile((byte) 13, removeTile((byte) 12, removeTile((byte) 11, allTiles))))))))))) {
                return true;
            }
        } else if (countTile((byte) 21, allTiles) >= 1 && countTile((byte) 22, allTiles) >= 1 && countTile((byte) 23, allTiles) >= 1 && countTile((byte) 4, allTiles) >= 1 && countTile((byte) 5, allTiles) >= 1 && countTile((byte) 6, allTiles) >= 1 && countTile((byte) 17, allTiles) >= 1 && countTile((byte) 18, allTiles) >= 1 && countTile((byte) 19, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 19, removeTile((byte) 18, removeTile((byte) 17, removeTile((byte) 6, removeTile((byte) 5, removeTile((byte) 4, removeTile((byte) 23, removeTile((byte) 22, removeTile((byte) 21, allTiles))))))))))) {
                return true;
            }
        } else if (countTile((byte) 21, allTiles) >= 1 && countTile((byte) 22, allTiles) >= 1 && countTile((byte) 23, allTiles) >= 1 && countTile((byte) 14, allTiles) >= 1 && countTile((byte) 15, allTiles) >= 1 && countTile((byte) 16, allTiles) >= 1 && countTile((byte) 7, allTiles) >= 1 && countTile((byte) 8, allTiles) >= 1 && countTile((byte) 9, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 9, removeTile((byte) 8, removeTile((byte) 7, removeTile((byte) 16, removeTile((byte) 15, removeTile((byte) 14, removeTile((byte) 23, removeTile((byte) 22, removeTile((byte) 21, allTiles))))))))))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every tile must be one of the fourteen listed codes. Any other code fails, including every
     * honor except 37.
     */
    private static boolean isReversible(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] != 21 && allTiles[i] != 22 && allTiles[i] != 23 && allTiles[i] != 24 && allTiles[i] != 25 && allTiles[i] != 28 && allTiles[i] != 29 && allTiles[i] != 12 && allTiles[i] != 14 && allTiles[i] != 15 && allTiles[i] != 16 && allTiles[i] != 18 && allTiles[i] != 19 && allTiles[i] != 37) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries each character x whose run x..x+2 also appears in bamboos at x+10 and in dots at x+20.
     * The nine tiles come out, and the rest must be a winning hand. Example x = 3:
     * 3,4,5,13,14,15,23,24,25. Kong tiles are not included.
     */
    private static boolean hasMixedTripleChow(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = sortTiles(concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] < 10) {
                if (countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 10), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12), allTiles) >= 1 && countTile((byte) (allTiles[i] + 20), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22), allTiles) >= 1) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 10), temp);
                    temp = removeTile((byte) (allTiles[i] + 11), temp);
                    temp = removeTile((byte) (allTiles[i] + 12), temp);
                    temp = removeTile((byte) (allTiles[i] + 20), temp);
                    temp = removeTile((byte) (allTiles[i] + 21), temp);
                    temp = removeTile((byte) (allTiles[i] + 22), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs exactly three of a character x plus exactly three each of two tiles in the other suits.
     * Together with x, their numbers must form three consecutive values in any suit order. The
     * offsets encode those orders: x+11 is bamboos x+1, x+22 is dots x+2, and x+9 is bamboos x-1.
     * Example with x=2: 2,13,24. The rest is not tested, and h is not included.
     */
    private static boolean hasMixedShiftedPungs(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] < 10) {
                if (countTile(allTiles[i], allTiles) == 3 && countTile((byte) (allTiles[i] + 11), allTiles) == 3 && countTile((byte) (allTiles[i] + 22), allTiles) == 3 || countTile(allTiles[i], allTiles) == 3 && countTile((byte) (allTiles[i] + 21), allTiles) == 3 && countTile((byte) (allTiles[i] + 12), allTiles) == 3 || countTile(allTiles[i], allTiles) == 3 && countTile((byte) (allTiles[i] + 9), allTiles) == 3 && countTile((byte) (allTiles[i] + 21), allTiles) == 3 || countTile(allTiles[i], allTiles) == 3 && countTile((byte) (allTiles[i] + 8), allTiles) == 3 && countTile((byte) (allTiles[i] + 19), allTiles) == 3 || countTile(allTiles[i], allTiles) == 3 && countTile((byte) (allTiles[i] + 19), allTiles) == 3 && countTile((byte) (allTiles[i] + 11), allTiles) == 3 || countTile(allTiles[i], allTiles) == 3 && countTile((byte) (allTiles[i] + 18), allTiles) == 3 && countTile((byte) (allTiles[i] + 9), allTiles) == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    // Never holds, so this fan is not scored.
    private static boolean isChickenHand(byte[] h, byte[] e, byte[] fixed) {
        return false;
    }

    /**
     * True only when how is -3.
     */
    private static boolean isLastTileDraw(byte[] h, byte[] e, byte[] fixed, int how) {
        if (how == -3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both parts must hold: how is none of -1, -2 or -3, and tilesDrawn equals 136.
     */
    private static boolean isLastTileClaim(byte[] h, byte[] e, byte[] fixed, int how, int tilesDrawn) {
        if (how != -1 && how != -2 && how != -3 && tilesDrawn == 136) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when how is -2.
     */
    private static boolean isOutWithReplacementTile(byte[] h, byte[] e, byte[] fixed, int how) {
        if (how == -2) {
            return true;
        } else {
            return false;
        }
    }

    // Never holds, so this fan is not scored.
    private static boolean isRobbingTheKong(byte[] h, byte[] e, byte[] fixed) {
        return false;
    }

    /**
     * Counts codes held exactly three or exactly four times, jumping over the other copies in the
     * sorted array so each code counts once. Exactly four such codes are needed, and the pair and
     * the shape of the rest are not checked. Example: four triplets plus a pair give 4; three
     * triplets, a run and a pair give 3.
     */
    private static boolean hasFourGroups(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = sortTiles(concatTiles(h, concatTiles(e, fixed)));
        int count = 0;
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) == 3) {
                count += 1;
                i = i + 2;
            } else if (countTile(allTiles[i], allTiles) == 4) {
                count += 1;
                i = i + 3;
            }
        }
        if (count == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs exactly one suit plus at least one tile outside the suits; honors counts every non-suit
     * code, including the dragons.
     */
    private static boolean isHalfFlush(byte[] h, byte[] e, byte[] fixed) {
        int characters = 0;
        int bamboos = 0;
        int dots = 0;
        int honors = 0;
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] <= 9 && allTiles[i] >= 1) {
                characters += 1;
            } else if (allTiles[i] <= 19 && allTiles[i] >= 11) {
                bamboos += 1;
            } else if (allTiles[i] <= 29 && allTiles[i] >= 21) {
                dots += 1;
            } else {
                honors += 1;
            }
        }
        if (characters > 0 && bamboos == 0 && dots == 0 && honors > 0) {
            return true;
        } else if (characters == 0 && bamboos > 0 && dots == 0 && honors > 0) {
            return true;
        } else if (characters == 0 && bamboos == 0 && dots > 0 && honors > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a character run x..x+2, tests six layouts of one run in bamboos and one in dots. In each,
     * the three starting numbers, with x, are consecutive in some suit order. An offset such as
     * +10+1 means a bamboos run starting at x+1. Only the first layout found for each x is tested.
     */
    private static boolean hasMixedShiftedChows(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = sortTiles(concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] < 10) {
                // First layout: bamboos start at x+1 and dots at x+2. Example with x=1:
                // 1,2,3,12,13,14,23,24,25.
                if (countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 10 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 20 + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21 + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22 + 2), allTiles) >= 1) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 10 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 11 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 12 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 20 + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 21 + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 22 + 2), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else if (countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 10 + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11 + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12 + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 20 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22 + 1), allTiles) >= 1) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 10 + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 11 + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 12 + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 20 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 21 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 22 + 1), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else if (countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 10 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 20 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22 + 1), allTiles) >= 1) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 10 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 11 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 12 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 20 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 21 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 22 + 1), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else if (countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 10 - 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11 - 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12 - 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 20 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22 - 1), allTiles) >= 1) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 10 - 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 11 - 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 12 - 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 20 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 21 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 22 - 1), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else if (countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 10 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12 + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 20 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22 - 1), allTiles) >= 1) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 10 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 11 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 12 + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 20 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 21 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 22 - 1), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else if (countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 10 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12 - 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 20 - 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21 - 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22 - 2), allTiles) >= 1) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 10 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 11 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 12 - 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 20 - 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 21 - 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 22 - 2), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sorts the tiles into characters, bamboos, dots, codes 31 to 34 and all other codes, so codes
     * 35 to 37 land in the last count. Every count must be non-zero.
     */
    private static boolean hasAllFiveKinds(byte[] h, byte[] e, byte[] fixed) {
        int characters = 0;
        int bamboos = 0;
        int dots = 0;
        int winds = 0;
        int dragons = 0;
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] <= 9 && allTiles[i] >= 1) {
                characters += 1;
            } else if (allTiles[i] <= 19 && allTiles[i] >= 11) {
                bamboos += 1;
            } else if (allTiles[i] <= 29 && allTiles[i] >= 21) {
                dots += 1;
            } else if (allTiles[i] <= 34 && allTiles[i] >= 31) {
                winds += 1;
            } else {
                dragons += 1;
            }
        }
        if (characters > 0 && bamboos > 0 && dots > 0 && winds > 0 && dragons > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when fixed has at most three tiles and how is not -1, -2 or -3.
     */
    private static boolean isMeldedHand(byte[] h, byte[] e, byte[] fixed, int how) {
        if (fixed.length <= 3 && how != -1 && how != -2 && how != -3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts kong blocks in h (kongKinds when called from collectYaku) whose entry is 0, skipping
     * three entries after each one. Exactly two are needed.
     */
    private static boolean hasTwoConcealedKongs(byte[] h, byte[] e, byte[] fixed) {
        int count = 0;
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] == 0) {
                count += 1;
                i += 3;
            }
        }
        if (count == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any two of codes 35 to 37 with three or more copies each.
     */
    private static boolean hasTwoDragonTriplets(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 35, allTiles) >= 3 && countTile((byte) 36, allTiles) >= 3) return true;
        if (countTile((byte) 35, allTiles) >= 3 && countTile((byte) 37, allTiles) >= 3) return true;
        if (countTile((byte) 36, allTiles) >= 3 && countTile((byte) 37, allTiles) >= 3) return true;
        return false;
    }

    /**
     * Each kong tile must be a 1 or 9 of a suit, or a code of 30 or above. The other tiles may
     * hold no 4, 5 or 6, because a group that includes a 1 or 9 reaches at most 3 or starts from
     * 7. winTile must be a 1, 9 or honor code, so -1 fails. Last, any middle-number triplet that
     * can be removed with a winning rest makes the hand fail.
     */
    private static boolean isOutsideHand(byte[] h, byte[] e, byte[] fixed) {
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] != 1 && h[i] != 11 && h[i] != 21 && h[i] != 9 && h[i] != 19 && h[i] != 29 && h[i] < 30) {
                return false;
            }
        }
        byte[] allTiles = concatTiles(e, fixed);
        if (countTile((byte) 4, allTiles) > 0 || countTile((byte) 5, allTiles) > 0 || countTile((byte) 6, allTiles) > 0 || countTile((byte) 14, allTiles) > 0 || countTile((byte) 15, allTiles) > 0 || countTile((byte) 16, allTiles) > 0 || countTile((byte) 24, allTiles) > 0 || countTile((byte) 25, allTiles) > 0 || countTile((byte) 26, allTiles) > 0) {
            return false;
        }
        if ((winTile != 1 && winTile != 11 && winTile != 21 && winTile != 9 && winTile != 19 && winTile != 29) && winTile < 30) {
            return false;
        }
        int m = allTiles.length;
        for (int i = 0; i < m; i++) {
            if (allTiles[i] != 1 && allTiles[i] != 11 && allTiles[i] != 21 && allTiles[i] != 9 && allTiles[i] != 19 && allTiles[i] != 29 && allTiles[i] < 30) {
                if (countTile(allTiles[i], allTiles) >= 3) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    if (isWinningHand(temp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * e must be empty and every entry of h must be 0; an empty h passes. how must be -1, -2
     * or -3.
     */
    private static boolean isFullyConcealed(byte[] h, byte[] e, byte[] fixed, int how) {
        if (e.length > 0) {
            return false;
        }
        for (byte tile : h) {
            if (tile != 0) {
                return false;
            }
        }
        if (how == -1 || how == -2 || how == -3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same block counting as the concealed-kong counters, but for entries equal to 1. Exactly two
     * are needed.
     */
    private static boolean hasTwoMeldedKongs(byte[] h, byte[] e, byte[] fixed) {
        int count = 0;
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] == 1) {
                count += 1;
                i += 3;
            }
        }
        if (count == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only meldTiles and concealed are counted, so a kong of code 35, 36 or 37 held in kongTiles
     * is not seen here.
     */
    private static boolean hasDragonTriplet(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        if (countTile((byte) 35, allTiles) < 3 && countTile((byte) 36, allTiles) < 3 && countTile((byte) 37, allTiles) < 3) {
            return false;
        }
        return true;
    }

    /**
     * prevailingWind 0 maps to 31, 1 to 33, 2 to 32 and 3 to 34, and that code needs at least three
     * copies. Any other prevailingWind returns false.
     */
    private static boolean hasPrevalentWindPung(byte[] h, byte[] e, byte[] fixed, int prevailingWind) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if ((prevailingWind == 0) && countTile((byte) 31, allTiles) >= 3) {
            return true;
        } else if (prevailingWind == 1 && countTile((byte) 33, allTiles) >= 3) {
            return true;
        } else if (prevailingWind == 2 && countTile((byte) 32, allTiles) >= 3) {
            return true;
        } else if (prevailingWind == 3 && countTile((byte) 34, allTiles) >= 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same preconditions as isFullyConcealed, but how must lie outside -1, -2 and
     * -3, so the two never both hold for the same arguments.
     */
    private static boolean isConcealedHand(byte[] h, byte[] e, byte[] fixed, int how) {
        if (e.length > 0) {
            return false;
        }
        for (byte tile : h) {
            if (tile != 0) {
                return false;
            }
        }
        if (how != -1 && how != -2 && how != -3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * h must be empty, and codes above 30 fail. Any triplet whose three copies can be removed with
     * a winning rest also fails, so a hand that can be read with a triplet is rejected.
     */
    private static boolean isAllNonTriplets(byte[] h, byte[] e, byte[] fixed) {
        if (h.length > 0) {
            return false;
        }
        byte[] allTiles = concatTiles(e, fixed);
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] > 30) {
                return false;
            }
            if (countTile(allTiles[i], allTiles) >= 3) {
                byte[] temp = removeTile(allTiles[i], allTiles);
                temp = removeTile(allTiles[i], temp);
                temp = removeTile(allTiles[i], temp);
                if (isWinningHand(temp)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * h is not read, so only four copies spread over meldTiles and concealed count.
     */
    private static boolean hasQuad(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        for (byte tile : allTiles) {
            if (countTile(tile, allTiles) == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a triplet x, tries the same number in the next suit at x+10 first, and x+20 only when
     * that test fails. The bounds below 30 keep the partner below the honor codes. The six tiles
     * come out, and the rest must be a winning hand. Example: three 6s and three 16s are removed
     * together.
     */
    private static boolean hasDoublePung(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 3) {
                if (countTile((byte) (allTiles[i] + 10), allTiles) >= 3 && allTiles[i] + 10 < 30) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile((byte) (allTiles[i] + 10), temp);
                    temp = removeTile((byte) (allTiles[i] + 10), temp);
                    temp = removeTile((byte) (allTiles[i] + 10), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else if (countTile((byte) (allTiles[i] + 20), allTiles) >= 3 && allTiles[i] + 20 < 30) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile((byte) (allTiles[i] + 20), temp);
                    temp = removeTile((byte) (allTiles[i] + 20), temp);
                    temp = removeTile((byte) (allTiles[i] + 20), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other counters, h is read only at every fourth entry, i = 0, 4, 8 and 12, each
     * taken as the first entry of a kong block. Triplets in fixed are counted as in the four-pung
     * check. Exactly two in total are needed.
     */
    private static boolean hasTwoConcealedPungs(byte[] h, byte[] e, byte[] fixed) {
        int count = 0;
        int n = h.length;
        for (int i = 0; i < n; i += 4) {
            if (h[i] == 0) {
                count += 1;
            }
        }
        int m = fixed.length;
        for (int i = 0; i < m; i++) {
            if (countTile(fixed[i], fixed) == 3) {
                byte[] temp = removeTile(fixed[i], fixed);
                temp = removeTile(fixed[i], temp);
                temp = removeTile(fixed[i], temp);
                if (isWinningHand(temp)) {
                    count += 1;
                }
                i += 2;
            }
        }
        if (count == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exactly one kong block whose entry is 0.
     */
    private static boolean hasConcealedKong(byte[] h, byte[] e, byte[] fixed) {
        int count = 0;
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] == 0) {
                count += 1;
                i += 3;
            }
        }
        if (count == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * No 1 or 9 of any suit and no code 31 to 37 may appear. Kong tiles are included.
     */
    private static boolean hasNoTerminalOrHonor(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        if (countTile((byte) 1, allTiles) > 0 || countTile((byte) 11, allTiles) > 0 || countTile((byte) 21, allTiles) > 0 || countTile((byte) 9, allTiles) > 0 || countTile((byte) 19, allTiles) > 0 || countTile((byte) 29, allTiles) > 0 || countTile((byte) 31, allTiles) > 0 || countTile((byte) 32, allTiles) > 0 || countTile((byte) 33, allTiles) > 0 || countTile((byte) 34, allTiles) > 0 || countTile((byte) 35, allTiles) > 0 || countTile((byte) 36, allTiles) > 0 || countTile((byte) 37, allTiles) > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Two copies each of x, x+1 and x+2 form two identical runs. The six tiles come out, and the
     * rest must be a winning hand. Example: 4,4,5,5,6,6. Codes 10 and 20 never occur, so x+1 and
     * x+2 stay in x's suit.
     */
    private static boolean hasPureDoubleChow(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 2 && countTile((byte) (allTiles[i] + 1), allTiles) >= 2 && countTile((byte) (allTiles[i] + 2), allTiles) >= 2) {
                byte[] temp = removeTile(allTiles[i], allTiles);
                temp = removeTile(allTiles[i], temp);
                temp = removeTile((byte) (allTiles[i] + 1), temp);
                temp = removeTile((byte) (allTiles[i] + 1), temp);
                temp = removeTile((byte) (allTiles[i] + 2), temp);
                temp = removeTile((byte) (allTiles[i] + 2), temp);
                if (isWinningHand(temp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a run x..x+2, tries the same numbers in the suit at x+10, or at x+20 when that test
     * fails. The bounds keep the partner below 30. Example x = 2: the run 2,3,4 is paired with
     * 12,13,14, and the six tiles are removed before the rest is tested.
     */
    private static boolean hasMixedDoubleChow(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 1 && countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1) {
                if (countTile((byte) (allTiles[i] + 10), allTiles) >= 1 && countTile((byte) (allTiles[i] + 11), allTiles) >= 1 && countTile((byte) (allTiles[i] + 12), allTiles) >= 1 && allTiles[i] + 10 < 30) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile((byte) (allTiles[i] + 10), temp);
                    temp = removeTile((byte) (allTiles[i] + 1), temp);
                    temp = removeTile((byte) (allTiles[i] + 11), temp);
                    temp = removeTile((byte) (allTiles[i] + 2), temp);
                    temp = removeTile((byte) (allTiles[i] + 12), temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                } else {
                    if (countTile((byte) (allTiles[i] + 20), allTiles) >= 1 && countTile((byte) (allTiles[i] + 21), allTiles) >= 1 && countTile((byte) (allTiles[i] + 22), allTiles) >= 1 && allTiles[i] + 20 < 30) {
                        byte[] temp = removeTile(allTiles[i], allTiles);
                        temp = removeTile((byte) (allTiles[i] + 20), temp);
                        temp = removeTile((byte) (allTiles[i] + 1), temp);
                        temp = removeTile((byte) (allTiles[i] + 21), temp);
                        temp = removeTile((byte) (allTiles[i] + 2), temp);
                        temp = removeTile((byte) (allTiles[i] + 22), temp);
                        if (isWinningHand(temp)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs one copy each of six consecutive codes x..x+5, which form two chained runs in one
     * suit. After they are removed, the rest must be a winning hand. Example: 3 to 8.
     */
    private static boolean hasSixRun(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (countTile(allTiles[i], allTiles) >= 1 && countTile((byte) (allTiles[i] + 1), allTiles) >= 1 && countTile((byte) (allTiles[i] + 2), allTiles) >= 1 && countTile((byte) (allTiles[i] + 3), allTiles) >= 1 && countTile((byte) (allTiles[i] + 4), allTiles) >= 1 && countTile((byte) (allTiles[i] + 5), allTiles) >= 1) {
                byte[] temp = removeTile(allTiles[i], allTiles);
                temp = removeTile((byte) (allTiles[i] + 1), temp);
                temp = removeTile((byte) (allTiles[i] + 2), temp);
                temp = removeTile((byte) (allTiles[i] + 3), temp);
                temp = removeTile((byte) (allTiles[i] + 4), temp);
                temp = removeTile((byte) (allTiles[i] + 5), temp);
                if (isWinningHand(temp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks 1-2-3 with 7-8-9 in characters, then bamboos, then dots. Because the chain is
     * else-if, only the first suit with all six tiles present is tested.
     */
    private static boolean hasTwoTerminalChows(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(e, fixed);
        if (countTile((byte) 1, allTiles) >= 1 && countTile((byte) 2, allTiles) >= 1 && countTile((byte) 3, allTiles) >= 1 && countTile((byte) 7, allTiles) >= 1 && countTile((byte) 8, allTiles) >= 1 && countTile((byte) 9, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 9, removeTile((byte) 8, removeTile((byte) 7, removeTile((byte) 3, removeTile((byte) 2, removeTile((byte) 1, allTiles)))))))) {
                return true;
            }
        } else if (countTile((byte) 11, allTiles) >= 1 && countTile((byte) 12, allTiles) >= 1 && countTile((byte) 13, allTiles) >= 1 && countTile((byte) 17, allTiles) >= 1 && countTile((byte) 18, allTiles) >= 1 && countTile((byte) 19, allTiles) >= 1) {
            if (isWinningHand(removeTile((byte) 19, removeTile((byte) 18, removeTile((byte) 17, removeTile((byte) 13, removeTile((byte) 12, removeTile((byte) 11, allTiles)))))))) {
                return true;
            }
        } else if (countTile((byte) 21, allTiles) >= 1 && countTile((byte) 22, allTiles) >= 1 && countTile((byte) 23, allTiles) >= 1 && countTile((byte) 27, allTiles) >= 1 && countTile((byte) 28, allTiles) >= 1 && countTile((byte) 29, allTiles) >= 1 && isWinningHand(removeTile((byte) 29, removeTile((byte) 28, removeTile((byte) 27, removeTile((byte) 23, removeTile((byte) 22, removeTile((byte) 21, allTiles)))))))) {
            return true;
        }
        return false;
    }

    /**
     * Any kong tile that is a 1 or 9 of a suit returns true at once. Otherwise a triplet of such a
     * code must be removable with a winning rest.
     */
    private static boolean hasTerminalPung(byte[] h, byte[] e, byte[] fixed) {
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] == 1 || h[i] == 9 || h[i] == 11 || h[i] == 19 || h[i] == 21 || h[i] == 29) {
                return true;
            }
        }
        byte[] allTiles = concatTiles(e, fixed);
        int m = allTiles.length;
        for (int i = 0; i < m; i++) {
            if (countTile(allTiles[i], allTiles) >= 3) {
                if (allTiles[i] == 1 || allTiles[i] == 9 || allTiles[i] == 11 || allTiles[i] == 19 || allTiles[i] == 21 || allTiles[i] == 29) {
                    byte[] temp = removeTile(allTiles[i], allTiles);
                    temp = removeTile(allTiles[i], temp);
                    temp = removeTile(allTiles[i], temp);
                    if (isWinningHand(temp)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Exactly one kong block whose entry is 1.
     */
    private static boolean hasMeldedKong(byte[] h, byte[] e, byte[] fixed) {
        int count = 0;
        int n = h.length;
        for (int i = 0; i < n; i++) {
            if (h[i] == 1) {
                count += 1;
                i += 3;
            }
        }
        if (count == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exactly two of the three suits must be present; honors are ignored.
     */
    private static boolean hasMixedSuits(byte[] h, byte[] e, byte[] fixed) {
        int characters = 0;
        int bamboos = 0;
        int dots = 0;
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        int n = allTiles.length;
        for (int i = 0; i < n; i++) {
            if (allTiles[i] <= 9 && allTiles[i] >= 1) {
                characters += 1;
            } else if (allTiles[i] <= 19 && allTiles[i] >= 11) {
                bamboos += 1;
            } else if (allTiles[i] <= 29 && allTiles[i] >= 21) {
                dots += 1;
            }
        }
        if (characters > 0 && bamboos > 0 && dots == 0) {
            return true;
        } else if (characters > 0 && bamboos == 0 && dots > 0) {
            return true;
        } else if (characters == 0 && bamboos > 0 && dots > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * No code above 30 may appear. An empty set passes.
     */
    private static boolean isAllBelowHonors(byte[] h, byte[] e, byte[] fixed) {
        byte[] allTiles = concatTiles(h, concatTiles(e, fixed));
        for (byte tile : allTiles) {
            if (tile > 30) {
                return false;
            }
        }
        return true;
    }

    /**
     * For currentTile 3 of a suit, the hand is an edge wait only when reading it as the top of
     * 1-2-3 gives a winning rest, while reading it as the middle of 2-3-4 or the bottom of 3-4-5
     * does not. Those two readings are tried first and return false as soon as one wins. For 7 the
     * winning reading must be 7-8-9, and the rejected readings are 6-7-8 and 5-6-7. Every other
     * tile gives false.
     */
    private static boolean isEdgeWait(byte[] h, byte[] e, byte[] fixed) {
        if (currentTile == 3 || currentTile == 13 || currentTile == 23) {
            if (countTile((byte) (currentTile - 1), fixed) >= 1 && countTile((byte) (currentTile + 1), fixed) >= 1) {
                // Removes one of each neighbour and one currentTile from fixed. If currentTile is
                // absent, removeTile leaves the array unchanged.
                byte[] temp = removeTile((byte) (currentTile - 1), fixed);
                temp = removeTile((byte) (currentTile + 1), temp);
                if (isWinningHand(removeTile(currentTile, temp))) {
                    return false;
                }
            }
            if (countTile((byte) (currentTile + 1), fixed) >= 1 && countTile((byte) (currentTile + 2), fixed) >= 1) {
                byte[] temp = removeTile((byte) (currentTile + 1), fixed);
                temp = removeTile((byte) (currentTile + 2), temp);
                if (isWinningHand(removeTile(currentTile, temp))) {
                    return false;
                }
            }
            if (countTile((byte) (currentTile - 2), fixed) >= 1 && countTile((byte) (currentTile - 1), fixed) >= 1) {
                byte[] temp = removeTile((byte) (currentTile - 2), fixed);
                temp = removeTile((byte) (currentTile - 1), temp);
                if (isWinningHand(removeTile(currentTile, temp))) {
                    return true;
                }
            }
        } else if (currentTile == 7 || currentTile == 17 || currentTile == 27) {
            if (countTile((byte) (currentTile - 1), fixed) >= 1 && countTile((byte) (currentTile + 1), fixed) >= 1) {
                byte[] temp = removeTile((byte) (currentTile - 1), fixed);
                temp = removeTile((byte) (currentTile + 1), temp);
                if (isWinningHand(removeTile(currentTile, temp))) {
                    return false;
                }
            }
            if (countTile((byte) (currentTile - 2), fixed) >= 1 && countTile((byte) (currentTile - 1), fixed) >= 1) {
                byte[] temp = removeTile((byte) (currentTile - 2), fixed);
                temp = removeTile((byte) (currentTile - 1), temp);
                if (isWinningHand(removeTile(currentTile, temp))) {
                    return false;
                }
            }
            if (countTile((byte) (currentTile + 1), fixed) >= 1 && countTile((byte) (currentTile + 2), fixed) >= 1) {
                byte[] temp = removeTile((byte) (currentTile + 1), fixed);
                temp = removeTile((byte) (currentTile + 2), temp);
                if (isWinningHand(removeTile(currentTile, temp))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * currentTile t is a center wait when reading it as the middle of (t-1, t, t+1) leaves a
     * winning rest, while reading it as the top of (t-2..t) or the bottom of (t..t+2) does not.
     * Those two readings are tried first and return false on success. Example: t = 5 with 4 and 6
     * present, and no other reading winning, gives true.
     */
    private static boolean isCenterWait(byte[] h, byte[] e, byte[] fixed) {
        if (countTile((byte) (currentTile - 2), fixed) >= 1 && countTile((byte) (currentTile - 1), fixed) >= 1) {
            byte[] temp = removeTile((byte) (currentTile - 2), fixed);
            temp = removeTile((byte) (currentTile - 1), temp);
            if (isWinningHand(removeTile(currentTile, temp))) {
                return false;
            }
        }
        if (countTile((byte) (currentTile + 1), fixed) >= 1 && countTile((byte) (currentTile + 2), fixed) >= 1) {
            byte[] temp = removeTile((byte) (currentTile + 1), fixed);
            temp = removeTile((byte) (currentTile + 2), temp);
            if (isWinningHand(removeTile(currentTile, temp))) {
                return false;
            }
        }
        if (countTile((byte) (currentTile - 1), fixed) >= 1 && countTile((byte) (currentTile + 1), fixed) >= 1) {
            byte[] temp = removeTile((byte) (currentTile - 1), fixed);
            temp = removeTile((byte) (currentTile + 1), temp);
            if (isWinningHand(removeTile(currentTile, temp))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when currentTile equals winTile and fixed holds exactly two copies of it.
     */
    private static boolean isWinTilePair(byte[] h, byte[] e, byte[] fixed) {
        if (currentTile == winTile && countTile(winTile, fixed) == 2) {
            return true;
        } else {
            return false;
        }
    }

}
