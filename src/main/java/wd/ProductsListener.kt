package wd

/** Receives the products the store offers once they are loaded. */
fun interface ProductsListener {
    fun onProductsLoaded(products: ArrayList<Product?>?)
}
