/*
 * TEMPORARY, not outside code: the type that CurrencyRateStore's second constructor names, until the
 * search part brings src/main/java/app/search/TransactionDetailFragment.kt into the build; delete
 * this file then.
 */
package app.search

class TransactionDetailFragment
