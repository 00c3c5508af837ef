/*
 * Declares one nullable OpenHelper property for implementers to expose.
 */
package app.async

import db.OpenHelper

interface OpenHelperProvider { val openHelper: OpenHelper? }
