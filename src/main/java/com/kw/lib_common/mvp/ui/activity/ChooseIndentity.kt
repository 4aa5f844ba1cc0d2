/*
 * Lets the user pick a role in a two-cell grid and then routes on, passing the choice as the
 * "userIndentity" extra. With no RegisterBean under "wechat" it opens RegisterActivity; with a
 * bean whose code is 18 or 19 it opens BandActivity and passes the bean along; any other code does
 * nothing. Both screens are started with request code 100. onActivityResult forwards a
 * result-code-100 login to this activity's own caller, or simply closes on result code 200.
 */
package com.kw.lib_common.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.banner.RoleSelectAdapter
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.codes.UserRole
import com.example.codeutils.utils.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ChooseIndentity : BaseActivity(),OnItemClickListener{
    override fun initParams() {
        setTitleText(" ")
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun loadData() {
    }

    /**
     * Defaults to the student code, so tapping Next without choosing a cell sends the student
     * role.
     */
    private var identity: String = UserRole.STUDENT.code

    override fun initViews() {
        registerBean = intent.getSerializableExtra("wechat") as RegisterBean?


        (getCachedView(ResourceIds.identity_recycler) as RecyclerView).layoutManager = GridLayoutManager(this,2)
        (getCachedView(ResourceIds.identity_recycler) as RecyclerView).adapter=getAdapter()
        // The two empty strings give the grid exactly two cells; onItemClick maps position 0 to
        // student and any other position to teacher.
        getAdapter().setList(listOf("",""))
        getAdapter().setOnItemClickListener(this)
        (getCachedView(ResourceIds.identity_next_bt) as Button).setOnClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        // For example, tapping pos 1 sets identity to UserRole.TEACHER.code.
        identity = if (pos == 0) UserRole.STUDENT.code else UserRole.TEACHER.code
        getAdapter().setSelectedPosition(pos)
        // Redraws every cell so the highlighted one follows the newly selected position.
        getAdapter().notifyDataSetChanged()
    }

    override fun initData() {

    }

    override fun onResultOk() {

    }
    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == ResourceIds.identity_next_bt) {
            // The registration path is taken when StringUtils.isEmpty reports the bean as empty;
            // otherwise the bean's code decides where to go.
            if (StringUtils.isEmpty(
                    registerBean
                )
            ) {
                //注册
                startActivityForResult(Intent(this, RegisterActivity::class.java).apply {
                    putExtra("userIndentity", identity)
                }, 100)
            } else {

                when (registerBean!!.code) {
                    // Only codes 18 and 19 lead to the bind screen; the else branch leaves the
                    // user on this screen.
                    19 ,18-> {
                        startActivityForResult(
                            Intent(
                                this,
                                BandActivity::class.java
                            ).apply {
                                putExtra("userIndentity", identity)
                                putExtra("wechat", registerBean)
                            },
                            100
                        )
                    }
                    else -> {

                    }
                }
            }
        }
    }
    override fun getLayoutId(): Int {
        return LayoutIds.activity_choose_indentity
    }
    @get:JvmName("adapterOf") private val adapter:RoleSelectAdapter by lazy {  RoleSelectAdapter()}
    private var registerBean: RegisterBean? = null

    private fun getAdapter():RoleSelectAdapter{
        return adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child that finished with result code 100 has a "login" bean in its data. It is copied
        // into a fresh result so this activity's caller receives it with the same code. The
        // non-null cast requires data to carry that extra.
        if (requestCode == 100 && resultCode == 100) {
            var result = Intent()
            result.putExtra("login", data?.getSerializableExtra("login") as RegisterBean)
            setResult(100, result)
            this.finish()
        } else if (requestCode == 100 && resultCode == 200) {
            this.finish()
        }
    }
}
