/*
 * Collects invoice details for an order and submits an invoice application. The user picks one of
 * three invoice kinds from an options picker. onOptionsSelected stores the picked index in
 * invoiceType and shows or hides form sections to match. Tapping submit runs the validator for
 * that index, which stops at the first empty required field with a toast and otherwise calls
 * submitInvoiceApply. That method maps the index to a type code, posts all form fields plus the
 * orderId intent extra through NetworkApi, and on success finishes with result code 100.
 */
package com.kw.module_account.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.utils.PikerUtils
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.R

/**
 * 申请发票
 */
class InvoiceApplyActivity:BaseActivity(), PikerUtils.OptionsSelectListener {
    // The views of activity_invoice_apply, looked up by id in place of kotlinx.android.synthetic.
    private val invoice_type: TextView get() = findViewById(R.id.invoice_type)
    /**
     * Like the one above, each of these getters calls findViewById on every access, so nothing is
     * cached and they only return views after the layout is set.
     */
    private val invoice_submit: View get() = findViewById(R.id.invoice_submit)
    private val invoice_name: EditText get() = findViewById(R.id.invoice_name)
    private val invoice_company: EditText get() = findViewById(R.id.invoice_company)
    private val invoice_sbh: EditText get() = findViewById(R.id.invoice_sbh)
    private val invoice_register_address: EditText get() = findViewById(R.id.invoice_register_address)
    private val invoice_register_phone: EditText get() = findViewById(R.id.invoice_register_phone)
    private val invoice_bank: EditText get() = findViewById(R.id.invoice_bank)
    private val invoice_bank_card: EditText get() = findViewById(R.id.invoice_bank_card)
    private val invoice_phone: EditText get() = findViewById(R.id.invoice_phone)
    private val invoice_email: EditText get() = findViewById(R.id.invoice_email)
    private val invoice_address: EditText get() = findViewById(R.id.invoice_address)
    private val invoice_company_L: View get() = findViewById(R.id.invoice_company_L)
    private val company_L: View get() = findViewById(R.id.company_L)
    private val personal_name_L: View get() = findViewById(R.id.personal_name_L)
    private val address_title: TextView get() = findViewById(R.id.address_title)

    /**
     * Built once in initViews; onClick dereferences it with !!, so it must be set before any click
     * on invoice_type arrives.
     */
    private var pickerView: OptionsPickerView<*>? = null
    private var pickerUtils: PikerUtils? = null
    /**
     * Index into invoiceTypes: 0 personal ordinary, 1 unit ordinary, 2 special VAT. It starts at
     * 0, so the personal rules apply until the picker reports a choice.
     */
    private var invoiceType = 0
    /**
     * The position of each label is the value stored in invoiceType and switched on in onClick,
     * submitInvoiceApply and onOptionsSelected, so the order must stay in step with those
     * branches.
     */
    private val invoiceTypes = arrayListOf<String>("普通发票—个人",
                                                "普通发票—单位",
                                                "增值税专用发票")


    override fun initParams() {
        setTitleText("申请开票")
    }

    override fun initViews() {

        pickerUtils = PikerUtils(this)
        // The picker is tied to the invoice_type TextView with the three labels; choices reach
        // onOptionsSelected once the listener below is registered.
        pickerView = pickerUtils!!.showOptionsPicker(invoice_type,invoiceTypes,AccountViewIds.picker_container)
        invoice_type.setOnClickListener(this)
        pickerUtils!!.setOptionsListener(this)
        invoice_submit.setOnClickListener(this)
    }

    override fun initData() {

    }
    override fun onClick(v: View) {
        super.onClick(v)
        // The inner when has no else branch, so an invoiceType outside 0..2 makes submit do
        // nothing.
        when(v.id){
         AccountViewIds.invoice_type ->//选择发票类型
         pickerView!!.show()

         AccountViewIds.invoice_submit ->{//提交申请
             when(invoiceType){
                 0 -> {//个人开具普通发票
                     validatePersonalInvoice()
                 }
                 1 ->{//单位开具普通发票
                     validateCompanyInvoice()
                 }
                 2 ->{//开具增值税专用发票
                     validateUnitInvoice()
                 }

             }
         }
        }
    }

    override fun loadData() {

    }

    /**
     * 申请开票
     */
    private fun submitInvoiceApply(){
        // This local invoiceType shadows the field and holds the code string, so the comparison
        // below is against the code, not the index; any index other than 0 or 1 gets the third
        // code.
        val invoiceType = when(invoiceType){
            0 ->"600151"
            1 ->"600152"
            else ->"600153"
        }
        // Personal invoices send the person's name as unitName and the other two kinds send the
        // company name, e.g. index 1 → "600152" → invoice_company text.
        val name = if(invoiceType=="600151"){
            invoice_name.text.toString()
        } else {
            invoice_company.text.toString()
        }
        // All fields are sent whatever the type, so fields hidden by onOptionsSelected still go
        // out with whatever text they hold, often empty. orderId comes from the launching intent
        // and is null when that extra is absent.
        val params = mapOf(
       Pair("invoiceType", invoiceType),
        Pair("unitName",name),//名称
        Pair("taxpayer",invoice_sbh.text.toString()),//纳税人识别号
        Pair("registeredAddress",invoice_register_address.text.toString()),//注册地址
        Pair("registeredMobile",invoice_register_phone.text.toString()),//注册电话
        Pair("bank",invoice_bank.text.toString()),//开户银行
        Pair("bankAccount",invoice_bank_card.text.toString()),//银行账户
        Pair("name",invoice_name.text.toString()),
        Pair("mobile",invoice_phone.text.toString()),
        Pair("email",invoice_email.text.toString()),
        Pair("address",invoice_address.text.toString()),
        Pair("orderId",intent.getStringExtra("orderId"))
        )
        NetworkApi.getInstance()
            .applyInvoice(params, ApiObserver<String>(this,true,object: ApiCallback<String>{
                override fun onSucceeded(data: String?) {
                    showToast("申请成功")
                    // Result code 100 is what the caller receives when the application goes
                    // through.
                    finishWithResult(100)
                }

                override fun onFailed(errCode: Int) {

                    // An errCode of 0 is handled the same as success; any other code leads to no
                    // action in this callback.
                    when(errCode){
                        0 ->{
                            showToast("申请成功")
                            finishWithResult(100)
                        }
                    }
                }

            }))


    }

    /**
     * 校验个人开票
     */
    private fun validatePersonalInvoice(){
        // Checks run in form order and return at the first empty field, so the user sees one toast
        // per tap.
        if(StringUtils.isEmpty(invoice_name.text.toString())){
            showToast("请输入姓名")
            return
        }
        if(StringUtils.isEmpty(invoice_phone.text.toString())){
            showToast("请输入手机号")
            return
        }
        if(StringUtils.isEmpty(invoice_email.text.toString())){
            showToast("请输入邮箱")
            return
        }
        if(StringUtils.isEmpty(invoice_address.text.toString())){
            showToast("请输入地址")
            return
        }
        submitInvoiceApply()




    }

    /**
     * 校验单位开票
     */
    private fun validateCompanyInvoice(){
        // Unit ordinary invoices need the company name and taxpayer number but not the personal
        // name, matching personal_name_L being hidden for index 1.
        if(StringUtils.isEmpty(invoice_company.text.toString())){
            showToast("请输入单位名称")
            return
        }
        if(StringUtils.isEmpty(invoice_sbh.text.toString())){
            showToast("请输入纳税人识别号")
            return
        }
        if(StringUtils.isEmpty(invoice_phone.text.toString())){
            showToast("请输入手机号")
            return
        }
        if(StringUtils.isEmpty(invoice_email.text.toString())){
            showToast("请输入邮箱")
            return
        }
        if(StringUtils.isEmpty(invoice_address.text.toString())){
            showToast("请输入地址")
            return
        }
        submitInvoiceApply()

    }
    /**
     * 校验增值税专用发票
     */
    private fun validateUnitInvoice(){
        // The special VAT invoice requires every field of the form, bank details and personal name
        // included, checked in this order.
        if(StringUtils.isEmpty(invoice_company.text.toString())){
            showToast("请输入单位名称")
            return
        }
        if(StringUtils.isEmpty(invoice_sbh.text.toString())){
            showToast("请输入纳税人识别号")
            return
        }
        if(StringUtils.isEmpty(invoice_register_address.text.toString())){
            showToast("请输入注册地址")
            return
        }
        if(StringUtils.isEmpty(invoice_register_phone.text.toString())){
            showToast("请输入注册电话")
            return
        }
        if(StringUtils.isEmpty(invoice_bank.text.toString())){
            showToast("请输入开户银行")
            return
        }
        if(StringUtils.isEmpty(invoice_bank_card.text.toString())){
            showToast("请输入银行账户")
            return
        }
        if(StringUtils.isEmpty(invoice_name.text.toString())){
            showToast("请输入姓名")
            return
        }
        if(StringUtils.isEmpty(invoice_phone.text.toString())){
            showToast("请输入手机号")
            return
        }
        if(StringUtils.isEmpty(invoice_email.text.toString())){
            showToast("请输入邮箱")
            return
        }
        if(StringUtils.isEmpty(invoice_address.text.toString())){
            showToast("请输入收票地址")
            return
        }
        submitInvoiceApply()

    }
    /**
     * 发票类型选择监听
     */
    override fun onOptionsSelected(option1: Int, option2: Int) {
        // option2 is taken as the invoice index; option1 is not used.
        invoiceType = option2
        // Each branch sets all three sections and the address label, so the form depends only on
        // the latest choice. Cases 0 and 1 show invoice_company_L and personal_name_L in opposite
        // ways, and 2 shows all three with the label 收票地址.
        when (option2) {
            0 -> {//个人开具发票
                invoice_company_L.visibility = View.GONE
                company_L.visibility = View.VISIBLE
                personal_name_L.visibility = View.VISIBLE
                address_title.text = "地址"

            }
            1 -> {//单位开具普通发票
                invoice_company_L.visibility = View.VISIBLE
                company_L.visibility = View.GONE
                personal_name_L.visibility = View.GONE
                address_title.text = "地址"

            }
            2 -> {//单位开具专票
                invoice_company_L.visibility = View.VISIBLE
                company_L.visibility = View.VISIBLE
                personal_name_L.visibility = View.VISIBLE
                address_title.text = "收票地址"
            }
        }
    }

    override fun onResultOk() {
    }

    /**
     * Returns true regardless of savedInstanceState.
     */
    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return LayoutIds.activity_invoice_apply
    }
}
