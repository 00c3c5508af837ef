/*
 * Supplies one shared database named "purchase_db" that exposes data access objects for SKUs,
 * purchases and products. Callers reach it only through getInstance, which builds it on first use.
 */
package com.pelrivel.checkoutmodule.billingrepo.localdb

import android.app.Application

import r2.l_2
import r2.m_2

import z6.ProductDao
import z6.PurchaseDao
import z6.SkuDao

abstract class LocalBillingDb : m_2() {
    abstract fun getSkuDao(): SkuDao
    abstract fun getPurchaseDao(): PurchaseDao
    abstract fun getProductDao(): ProductDao

    companion object {
        @Volatile
        private var instance: LocalBillingDb? = null

        // double-checked locking so the database is built only once
        fun getInstance(context: Application): LocalBillingDb {
            // The outer check skips the lock once the instance exists; the inner check catches a
            // build that another thread finished while this one waited.
            return instance ?: synchronized(this) {
                instance ?: run {
                    // The application context is passed so the long-lived instance holds no
                    // activity.
                    val builder = l_2.a(
                        context.applicationContext,
                        LocalBillingDb::class.java, "purchase_db"
                    )
                    builder.i = false
                    builder.j = true
                    val db = builder.b()
                    instance = db
                    db
                }
            }
        }
    }
}
