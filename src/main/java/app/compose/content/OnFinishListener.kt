/*
 * Adds a single onFinish callback to the h_2 contract.
 */
package app.compose.content

import C5.h_2

interface OnFinishListener: h_2 {

    fun onFinish()
}
