/*
 * Maps the name FontWeightFactory.weightName gives for each of five numbers to a FontWeightFactory
 * built from that same number.
 */
package app.image2

import style.FontWeightFactory

internal object FontWeightTable {
    /**
     * mapOf keeps insertion order, here 1, 2, 5, 3, 4. If two numbers produced the same name, the
     * later entry would replace the earlier one.
     */
    val fontWeights: Map<String?, FontWeightFactory?> = mapOf(
        Pair<String?, FontWeightFactory?>(
            FontWeightFactory.weightName(1),
            FontWeightFactory(1)
        ),
        Pair<String?, FontWeightFactory?>(
            FontWeightFactory.weightName(2),
            FontWeightFactory(2)
        ),
        Pair<String?, FontWeightFactory?>(
            FontWeightFactory.weightName(5),
            FontWeightFactory(5)
        ),
        Pair<String?, FontWeightFactory?>(
            FontWeightFactory.weightName(3),
            FontWeightFactory(3)
        ),
        Pair<String?, FontWeightFactory?>(
            FontWeightFactory.weightName(4),
            FontWeightFactory(4)
        )
    )
}
