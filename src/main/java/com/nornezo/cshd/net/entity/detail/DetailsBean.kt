/*
 * DetailsBean carries the detail record of one media item and can be passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must match each other field
 * for field, and CREATOR's createFromParcel calls that constructor. The bean also serves as a
 * multi-type list entry through itemType, and clone makes a shallow copy of it.
 */
package com.nornezo.cshd.net.entity.detail

import android.os.Parcel
import android.os.Parcelable
import com.nornezo.cshd.net.entity.channel.VodInfoVo
import com.nornezo.library.adapter.base.entity.MultiItemEntity

class DetailsBean : MultiItemEntity, Cloneable, Parcelable {
    override var itemType: Int = 0

    var score: String? = null
    var tags: String? = null
    var actor: String? = null
    var content: String? = null
    var countryTag: String? = null
    var director: String? = null
    var episodeDesc: String? = null
    var hPic: String? = null
    var icmsid: String? = null
    var newsAbstract: String? = null
    var newsId: Int = 0
    var newsType: Int = 0
    var nodeId: Int = 0
    var nodeName: String? = null
    var pPic: String? = null
    var period: String? = null
    var pretime: String? = null
    var relateReqUrl: String? = null
    var subTitle: String? = null
    var title: String? = null
    var url: String? = null
    var vodList: List<VodInfoVo>? = null
    var yearTag: String? = null
    var selfReqUrl: String? = null
    var packageId: String? = null
    var packageType: Int = 0

    constructor() {}

    // itemType, score and tags are not part of the parcel
    private constructor(`in`: Parcel) {
        // Parcel stores no field names, so each read must match writeToParcel in order and type;
        // inserting or reordering one field shifts every later value.
        this.actor = `in`.readString()
        this.content = `in`.readString()
        this.countryTag = `in`.readString()
        this.director = `in`.readString()
        this.episodeDesc = `in`.readString()
        this.hPic = `in`.readString()
        this.icmsid = `in`.readString()
        this.newsAbstract = `in`.readString()
        this.newsId = `in`.readInt()
        this.newsType = `in`.readInt()
        this.nodeId = `in`.readInt()
        this.nodeName = `in`.readString()
        this.pPic = `in`.readString()
        this.period = `in`.readString()
        this.pretime = `in`.readString()
        this.relateReqUrl = `in`.readString()
        this.subTitle = `in`.readString()
        this.title = `in`.readString()
        this.url = `in`.readString()
        // readArrayList returns a raw ArrayList built with VodInfoVo's class loader, so the cast
        // is unchecked; a null list written by writeList reads back as null.
        this.vodList = `in`.readArrayList(VodInfoVo::class.java.classLoader) as List<VodInfoVo>?
        this.yearTag = `in`.readString()
        this.selfReqUrl = `in`.readString()
        this.packageId = `in`.readString()
        this.packageType = `in`.readInt()
    }

    /**
     * Writes fields in exactly the order the parcel constructor reads them; flags is ignored.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(actor)

        out.writeString(content)
        out.writeString(countryTag)
        out.writeString(director)

        out.writeString(episodeDesc)
        out.writeString(hPic)
        out.writeString(icmsid)

        out.writeString(newsAbstract)
        out.writeInt(newsId)
        out.writeInt(newsType)

        out.writeInt(nodeId)
        out.writeString(nodeName)
        out.writeString(pPic)

        out.writeString(period)
        out.writeString(pretime)
        out.writeString(relateReqUrl)

        out.writeString(subTitle)
        out.writeString(title)
        out.writeString(url)

        // writeList writes each element through writeValue, so every VodInfoVo must be a type that
        // Parcel can write.
        out.writeList(vodList)
        out.writeString(yearTag)
        out.writeString(selfReqUrl)

        out.writeString(packageId)
        out.writeInt(packageType)


    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Object.clone copies fields shallowly, so the copy and the original share the same vodList
     * instance.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Naming the companion CREATOR gives Java a static CREATOR field, which Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<DetailsBean>{
        override fun createFromParcel(parcel: Parcel): DetailsBean {
            return DetailsBean(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<DetailsBean?> {
            return arrayOfNulls(size)
        }
    }

}
