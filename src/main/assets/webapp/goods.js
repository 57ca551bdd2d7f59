// The goods pages' part (welfareone.html, welfareone_fuli.html): a goods (wid, its number) as the goods screen
// asks it, onlineShopping/property.
fetchItem(API + "onlineShopping/property?goods_no=" + encodeURIComponent(query.wid), function (goods) {
    nameAndPicture(goods.name, goods.picUrl);
    field("￥" + goods.price.toFixed(2));
    field("颜色：" + goods.colors.join(" "));
    field("尺码：" + goods.sizes.join(" "));
});
